package com.belnerix.bomtoon.lib;

/**
 * The older screens' dimen resources under the names their code uses (R.dimen of this package).
 */
public final class DimenRes {

    private DimenRes() {
    }
    public static final int new_thumbnail_height = R.dimen.new_thumbnail_height;
}
