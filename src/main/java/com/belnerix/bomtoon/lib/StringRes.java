package com.belnerix.bomtoon.lib;

/**
 * The older screens' text resources under the names their code uses (R.string of this package).
 */
public final class StringRes {

    private StringRes() {
    }

    public static final int coinFormat = R.string.coinFormat;
    public static final int mileageFormat = R.string.mileageFormat;
    public static final int cancel_button = R.string.cancel_button;
    public static final int update_button = R.string.update_button;
    public static final int update_title = R.string.update_title;
}
