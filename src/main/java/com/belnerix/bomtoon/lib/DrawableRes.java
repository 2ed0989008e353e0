package com.belnerix.bomtoon.lib;

/**
 * The older screens' drawable resources under the names their code uses (R.drawable of this package).
 */
public final class DrawableRes {

    private DrawableRes() {
    }

    public static final int apptype_01 = R.drawable.apptype_01;
    public static final int apptype_02 = R.drawable.apptype_02;
    public static final int apptype_04 = R.drawable.apptype_04;
    public static final int apptype_1_col = R.drawable.apptype_1_col;
    public static final int apptype_1_exp = R.drawable.apptype_1_exp;
    public static final int apptype_2_col = R.drawable.apptype_2_col;
    public static final int apptype_2_exp = R.drawable.apptype_2_exp;
    public static final int nc_apptype_allage_icon = R.drawable.nc_apptype_allage_icon;
    public static final int nc_apptype_perfect_icon = R.drawable.nc_apptype_perfect_icon;
}
