/*
 * Gives the older screens' animation names as ids of this package's R.anim resources, so their
 * code can keep those names. Many entries are aliases, so several names share one resource.
 */
package com.belnerix.bomtoon.lib;

/**
 * The older screens' anim resources under the names their code uses (R.anim of this package).
 */
public final class AnimRes {

    /**
     * The private constructor means the class has no instances and is only read through its static
     * fields.
     */
    private AnimRes() {
    }
    public static final int fade_in = R.anim.fade_in;
    public static final int fade_out = R.anim.fade_out;
    public static final int renew_banner_slide_down = R.anim.renew_banner_slide_down;
    public static final int renew_banner_slide_up = R.anim.renew_banner_slide_up;
    /**
     * bottomHide, bottom_bar_hide and controller_bottom_hide all resolve to
     * R.anim.bottom_bar_hide, so changing that resource changes all three.
     */
    public static final int bottomHide = R.anim.bottom_bar_hide;
    public static final int bottomShow = R.anim.bottom_bar_show;
    public static final int bottom_bar_hide = R.anim.bottom_bar_hide;
    public static final int bottom_bar_show = R.anim.bottom_bar_show;
    public static final int controller_bottom_hide = R.anim.bottom_bar_hide;
    public static final int controller_bottom_show = R.anim.bottom_bar_show;
    /**
     * The controller top bar names reuse the top_bar resources, as topHide and top_bar_hide do.
     */
    public static final int controller_top_hide = R.anim.top_bar_hide;
    public static final int controller_top_show = R.anim.top_bar_show;
    public static final int topHide = R.anim.top_bar_hide;
    public static final int topShow = R.anim.top_bar_show;
    public static final int top_bar_hide = R.anim.top_bar_hide;
    public static final int top_bar_show = R.anim.top_bar_show;
    public static final int list_animation_in = R.anim.list_animation_in;
    public static final int list_animation_out = R.anim.list_animation_out;
    public static final int top_down = R.anim.top_down;
    public static final int down_top = R.anim.down_top;
    /**
     * These are camel-case aliases of list_animation_in and list_animation_out.
     */
    public static final int listAnimationIn = R.anim.list_animation_in;
    public static final int listAnimationOut = R.anim.list_animation_out;
}
