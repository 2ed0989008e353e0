package com.belnerix.bomtoon.lib;

/**
 * The older screens' colour resources under the names their code uses (R.color of this package).
 */
public final class ColorRes {

    private ColorRes() {
    }

    public static final int color39AAEF = R.color.color39AAEF;
    public static final int colorFF0559 = R.color.colorFF0559;
    public static final int color4f5a67 = R.color.color4f5a67;
    public static final int send_active = R.color.send_active;
    public static final int send_inactive = R.color.send_inactive;
    public static final int transparent = R.color.transparent;
    public static final int white = R.color.white;
}
