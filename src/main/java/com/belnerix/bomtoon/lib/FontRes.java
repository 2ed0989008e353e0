package com.belnerix.bomtoon.lib;

/**
 * The older screens' font resources under the names their code uses (R.font of this package).
 */
public final class FontRes {

    private FontRes() {
    }
    public static final int bonGodic = R.font.bon_godic;
    public static final int bon_godic = R.font.bon_godic;
    public static final int freeGodic = R.font.free_godic;
    public static final int freeMyoungjo = R.font.free_myoungjo;
    public static final int free_godic = R.font.free_godic;
    public static final int free_myoungjo = R.font.free_myoungjo;
}
