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
    public static final int arrow_down = R.drawable.arrow_down;
    public static final int arrow_up = R.drawable.arrow_up;
    public static final int emoticon_placeholder = R.drawable.emoticon_placeholder;
    public static final int firstintro_1 = R.drawable.firstintro_1;
    public static final int firstintro_2 = R.drawable.firstintro_2;
    public static final int firstintro_3 = R.drawable.firstintro_3;
    public static final int firstintro_4 = R.drawable.firstintro_4;
    public static final int firstintro_5 = R.drawable.firstintro_5;
    public static final int firstintro_6 = R.drawable.firstintro_6;
    public static final int firstintro_7 = R.drawable.firstintro_7;
    public static final int firstintro_8 = R.drawable.firstintro_8;
    public static final int firstintro_9 = R.drawable.firstintro_9;
    public static final int firstintro_10 = R.drawable.firstintro_10;
    public static final int firstintro_11 = R.drawable.firstintro_11;
    public static final int firstintro_12 = R.drawable.firstintro_12;
    public static final int firstintro_13 = R.drawable.firstintro_13;
    public static final int firstintro_14 = R.drawable.firstintro_14;
    public static final int firstintro_15 = R.drawable.firstintro_15;
    public static final int firstintro_16 = R.drawable.firstintro_16;
    public static final int firstintro_17 = R.drawable.firstintro_17;
    public static final int firstintro_18 = R.drawable.firstintro_18;
    public static final int firstintro_19 = R.drawable.firstintro_19;
    public static final int firstintro_20 = R.drawable.firstintro_20;
    public static final int firstintro_21 = R.drawable.firstintro_21;
    public static final int firstintro_22 = R.drawable.firstintro_22;
    public static final int firstintro_23 = R.drawable.firstintro_23;
    public static final int firstintro_24 = R.drawable.firstintro_24;
    public static final int firstintro_25 = R.drawable.firstintro_25;
    public static final int firstintro_26 = R.drawable.firstintro_26;
    public static final int firstintro_27 = R.drawable.firstintro_27;
    public static final int firstintro_28 = R.drawable.firstintro_28;
    public static final int firstintro_29 = R.drawable.firstintro_29;
    public static final int firstintro_30 = R.drawable.firstintro_30;
    public static final int firstintro_31 = R.drawable.firstintro_31;
    public static final int firstintro_32 = R.drawable.firstintro_32;
    public static final int firstintro_33 = R.drawable.firstintro_33;
    public static final int firstintro_34 = R.drawable.firstintro_34;
    public static final int firstintro_35 = R.drawable.firstintro_35;
    public static final int firstintro_36 = R.drawable.firstintro_36;
    public static final int firstintro_37 = R.drawable.firstintro_37;
    public static final int firstintro_38 = R.drawable.firstintro_38;
    public static final int firstintro_39 = R.drawable.firstintro_39;
    public static final int firstintro_40 = R.drawable.firstintro_40;
    public static final int firstintro_41 = R.drawable.firstintro_41;
    public static final int firstintro_42 = R.drawable.firstintro_42;
    public static final int tabduration_1 = R.drawable.tabduration_1;
    public static final int tabduration_2 = R.drawable.tabduration_2;
    public static final int tabduration_3 = R.drawable.tabduration_3;
    public static final int tabduration_4 = R.drawable.tabduration_4;
    public static final int tabduration_5 = R.drawable.tabduration_5;
    public static final int tabduration_6 = R.drawable.tabduration_6;
    public static final int tabduration_7 = R.drawable.tabduration_7;
    public static final int tabduration_8 = R.drawable.tabduration_8;
    public static final int tabduration_9 = R.drawable.tabduration_9;
    public static final int tabduration_10 = R.drawable.tabduration_10;
    public static final int tabduration_11 = R.drawable.tabduration_11;
    public static final int tabduration_12 = R.drawable.tabduration_12;
    public static final int tabduration_13 = R.drawable.tabduration_13;
    public static final int tabduration_14 = R.drawable.tabduration_14;
    public static final int tabduration_15 = R.drawable.tabduration_15;
    public static final int tabduration_16 = R.drawable.tabduration_16;
    public static final int tabduration_17 = R.drawable.tabduration_17;
    public static final int tabduration_18 = R.drawable.tabduration_18;
    public static final int tabduration_19 = R.drawable.tabduration_19;
    public static final int tabduration_20 = R.drawable.tabduration_20;
    public static final int tabduration_21 = R.drawable.tabduration_21;
    public static final int tabduration_22 = R.drawable.tabduration_22;
    public static final int tabduration_23 = R.drawable.tabduration_23;
    public static final int tabduration_24 = R.drawable.tabduration_24;
    public static final int tabduration_25 = R.drawable.tabduration_25;
    public static final int tabduration_26 = R.drawable.tabduration_26;
    public static final int tabduration_27 = R.drawable.tabduration_27;
    public static final int tabduration_28 = R.drawable.tabduration_28;
    public static final int tabduration_29 = R.drawable.tabduration_29;
    public static final int tabduration_30 = R.drawable.tabduration_30;
    public static final int tabduration_31 = R.drawable.tabduration_31;
    public static final int tabduration_32 = R.drawable.tabduration_32;
    public static final int tabduration_33 = R.drawable.tabduration_33;
    public static final int tabduration_34 = R.drawable.tabduration_34;
    public static final int tabduration_35 = R.drawable.tabduration_35;
    public static final int tabduration_36 = R.drawable.tabduration_36;
    public static final int tabduration_37 = R.drawable.tabduration_37;
    public static final int tabduration_38 = R.drawable.tabduration_38;
    public static final int tabduration_39 = R.drawable.tabduration_39;
    public static final int tabduration_40 = R.drawable.tabduration_40;
    public static final int ic_emoticon_normal = R.drawable.ic_emoticon_normal;
    public static final int ic_emoticon_selected = R.drawable.ic_emoticon_selected;
    public static final int indicator_selected = R.drawable.indicator_selected;
    public static final int indicator_unselected = R.drawable.indicator_unselected;
    public static final int nc_apptype_allage_icon = R.drawable.nc_apptype_allage_icon;
    public static final int nc_apptype_perfect_icon = R.drawable.nc_apptype_perfect_icon;
}
