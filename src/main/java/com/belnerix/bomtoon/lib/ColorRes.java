/*
 * Holds only static int aliases of R.color ids. A caller writes ColorRes.white wherever
 * R.color.white would go and gets the same id, so renaming or removing a colour resource means
 * updating every alias here that points at it.
 */
package com.belnerix.bomtoon.lib;

/**
 * The older screens' colour resources under the names their code uses (R.color of this package).
 */
public final class ColorRes {

    /**
     * The private constructor keeps the holder from being instantiated, since every member is
     * static.
     */
    private ColorRes() {
    }

    /**
     * Each value is a resource id, not a colour, so it has to be resolved through a Context's
     * resources before painting with it.
     */
    public static final int color39AAEF = R.color.color39AAEF;
    public static final int colorFF0559 = R.color.colorFF0559;
    public static final int color4f5a67 = R.color.color4f5a67;
    public static final int send_active = R.color.send_active;
    public static final int send_inactive = R.color.send_inactive;
    public static final int transparent = R.color.transparent;
    public static final int white = R.color.white;
    public static final int charge_status_on = R.color.charge_status_on;
    public static final int charge_status_off = R.color.charge_status_off;
    public static final int pointColor = R.color.pointColor;
    public static final int purchaseButtonSelectedText = R.color.purchaseButtonSelectedText;
    public static final int radio_text_selected = R.color.radio_text_selected;
    public static final int radio_text_unselected = R.color.radio_text_unselected;
    public static final int refresh_color = R.color.refresh_color;
    public static final int tab_indicator_normal = R.color.tab_indicator_normal;
    public static final int tab_selected = R.color.tab_selected;
    public static final int tab_text_normal = R.color.tab_text_normal;
    /**
     * From here on, camelCase names point at resources whose own names are snake_case. For
     * example, primaryColor holds R.color.primary_color and discountBadgeColor holds
     * R.color.discount_badge_color.
     */
    public static final int primaryColor = R.color.primary_color;
    public static final int discountBadgeColor = R.color.discount_badge_color;
    public static final int freeBadgeColor = R.color.free_badge_color;
    public static final int tabSelectedText = R.color.tab_selected_text;
    public static final int black = R.color.black;
    public static final int color_panel_black = R.color.color_panel_black;
    public static final int color_panel_dark = R.color.color_panel_dark;
    public static final int color_panel_gray = R.color.color_panel_gray;
    public static final int color_panel_green = R.color.color_panel_green;
    public static final int color_panel_white = R.color.color_panel_white;
    /**
     * fontSelected and font_selected hold the same id, R.color.font_selected, so either name can
     * be used and both follow any change to that resource.
     */
    public static final int fontSelected = R.color.font_selected;
    public static final int font_selected = R.color.font_selected;
    /**
     * modeUnselected points at mode_unselected, while mode_unselected_text on the next line is a
     * separate resource with its own id.
     */
    public static final int modeUnselected = R.color.mode_unselected;
    public static final int mode_unselected_text = R.color.mode_unselected_text;
    /**
     * nightBlack through nightWhite point at night_black through night_white. The night_dim_* and
     * night_panel_* entries below are distinct resources whose names are kept as they are.
     */
    public static final int nightBlack = R.color.night_black;
    public static final int nightDark = R.color.night_dark;
    public static final int nightGray = R.color.night_gray;
    public static final int nightGreen = R.color.night_green;
    public static final int nightWhite = R.color.night_white;
    public static final int night_dim_black = R.color.night_dim_black;
    public static final int night_dim_dark = R.color.night_dim_dark;
    public static final int night_dim_gray = R.color.night_dim_gray;
    public static final int night_dim_green = R.color.night_dim_green;
    public static final int night_dim_white = R.color.night_dim_white;
    public static final int night_mode_text_off = R.color.night_mode_text_off;
    public static final int night_panel_black = R.color.night_panel_black;
    public static final int night_panel_dark = R.color.night_panel_dark;
    public static final int night_panel_gray = R.color.night_panel_gray;
    public static final int night_panel_green = R.color.night_panel_green;
    public static final int night_panel_white = R.color.night_panel_white;
    public static final int radio_unselected_text = R.color.radio_unselected_text;
    public static final int user_pref_text_black = R.color.user_pref_text_black;
    public static final int user_pref_white = R.color.user_pref_white;
    /**
     * viewerDark, viewerGray and viewerGreen point at viewer_dark, viewer_gray and viewer_green.
     * The viewer_bg_* entries are different ids.
     */
    public static final int viewerDark = R.color.viewer_dark;
    public static final int viewerGray = R.color.viewer_gray;
    public static final int viewerGreen = R.color.viewer_green;
    public static final int viewer_active_text = R.color.viewer_active_text;
    public static final int viewer_bg_dark = R.color.viewer_bg_dark;
    public static final int viewer_bg_gray = R.color.viewer_bg_gray;
    public static final int viewer_bg_green = R.color.viewer_bg_green;
    public static final int viewer_inactive_text = R.color.viewer_inactive_text;
    public static final int icon_enable_red = R.color.icon_enable_red;
}
