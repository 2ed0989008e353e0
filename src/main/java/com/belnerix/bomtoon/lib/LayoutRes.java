package com.belnerix.bomtoon.lib;

/**
 * The older screens' layout resources under the names their code uses (R.layout of this package).
 */
public final class LayoutRes {

    private LayoutRes() {
    }

    public static final int activity_kakao_login = R.layout.activity_kakao_login;
    public static final int nc_view_apptype_animation_bar = R.layout.nc_view_apptype_animation_bar;
    public static final int nc_view_intro_tab = R.layout.nc_view_intro_tab;
    public static final int view_emoticons_func = R.layout.view_emoticons_func;
    public static final int view_emoticons_keyboard = R.layout.view_emoticons_keyboard;
    public static final int activity_splash = R.layout.activity_splash_old;
}
