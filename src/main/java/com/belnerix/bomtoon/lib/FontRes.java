package com.belnerix.bomtoon.lib;

/**
 * The older screens' font resources under the names their code uses (R.font of this package).
 */
public final class FontRes {

    private FontRes() {
    }
    public static final int bonGodic = R.font.viewer_sans;
    public static final int bon_godic = R.font.viewer_sans;
    public static final int freeGodic = R.font.viewer_sans;
    public static final int freeMyoungjo = R.font.viewer_serif;
    public static final int free_godic = R.font.viewer_sans;
    public static final int free_myoungjo = R.font.viewer_serif;
}
