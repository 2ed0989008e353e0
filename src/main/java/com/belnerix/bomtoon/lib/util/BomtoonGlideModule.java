package com.belnerix.bomtoon.lib.util;

import android.content.Context;

public class BomtoonGlideModule implements com.bumptech.glide.p.a {
    private final int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024);//maximum heap size in kilobytes
    private final int bitmapPoolSize = memoryCacheSize / 8;//one eighth of the maximum heap

    /**
     * Apply options to the builder here.
     *
     * @param context
     * @param builder
     */
    @Override
    public void a(Context context, com.bumptech.glide.j builder) {
        //50 MB disk cache named "cache"
        builder.b(new com.bumptech.glide.load.engine.l.f_2(context, "cache", 50 * 1024 * 1024));
        // bitmapPoolSize is in kilobytes, not bytes, and scales with the device heap. A 512 MB
        // heap gives 524288 / 8 = 65536.
        builder.c(new com.bumptech.glide.load.engine.l.h(bitmapPoolSize));
    }

    /**
     * Register components here.
     *
     * @param context
     * @param registry
     */
    @Override
    public void b(Context context, com.bumptech.glide.i registry) {
    }
}
