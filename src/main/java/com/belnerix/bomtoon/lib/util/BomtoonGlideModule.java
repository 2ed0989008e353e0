package com.belnerix.bomtoon.lib.util;

import android.content.Context;

public class BomtoonGlideModule implements com.bumptech.glide.module.GlideModule {
    private final int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024);//maximum heap size in kilobytes
    private final int bitmapPoolSize = memoryCacheSize / 8;//one eighth of the maximum heap

    /**
     * Apply options to the builder here.
     *
     * @param context
     * @param builder
     */
    @Override
    public void applyOptions(Context context, com.bumptech.glide.GlideBuilder builder) {
        //50 MB disk cache named "cache"
        builder.setDiskCache(new com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory(context, "cache", 50 * 1024 * 1024));
        // bitmapPoolSize is in kilobytes and scales with the device heap, so it is turned into
        // bytes here. A 512 MB heap gives 524288 / 8 = 65536 KB.
        builder.setMemoryCache(new com.bumptech.glide.load.engine.cache.LruResourceCache(bitmapPoolSize * 1024L));
    }

    /**
     * Register components here.
     *
     * @param context
     * @param glide
     * @param registry
     */
    @Override
    public void registerComponents(Context context, com.bumptech.glide.Glide glide, com.bumptech.glide.Registry registry) {
    }
}
