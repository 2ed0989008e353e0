package com.belnerix.bomtoon.lib;

/**
 * The older screens' text resources under the names their code uses (R.string of this package).
 */
public final class StringRes {

    private StringRes() {
    }

    public static final int coinFormat = R.string.coinFormat;
    public static final int mileageFormat = R.string.mileageFormat;
}
