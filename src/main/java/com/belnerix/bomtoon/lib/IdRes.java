package com.belnerix.bomtoon.lib;

/**
 * The older screens' view id resources under the names their code uses (R.id of this package).
 */
public final class IdRes {

    private IdRes() {
    }

    public static final int adult_layout = R.id.adult_layout;
    public static final int age_layout = R.id.age_layout;
    public static final int btn_close = R.id.btn_close;
    public static final int col_image = R.id.col_image;
    public static final int collapse_button = R.id.collapse_button;
    public static final int collapsed_icon = R.id.collapsed_icon;
    public static final int collapsed_panel = R.id.collapsed_panel;
    public static final int btn_multimedia = R.id.btn_multimedia;
    public static final int btn_send = R.id.btn_send;
    public static final int btn_voice_or_text = R.id.btn_voice_or_text;
    public static final int emoticons_func_view = R.id.emoticons_func_view;
    public static final int emoticons_indicator_view = R.id.emoticons_indicator_view;
    public static final int emoticons_tool_bar_view = R.id.emoticons_tool_bar_view;
    public static final int et_chat = R.id.et_chat;
    public static final int exp_icon = R.id.exp_icon;
    public static final int exp_image = R.id.exp_image;
    public static final int expanded_panel = R.id.expanded_panel;
    public static final int first_section_button = R.id.first_section_button;
    public static final int first_text = R.id.first_text;
    public static final int itab_arrow_left = R.id.itab_arrow_left;
    public static final int itab_arrow_right = R.id.itab_arrow_right;
    public static final int itab_first_text = R.id.itab_first_text;
    public static final int itab_logo_image = R.id.itab_logo_image;
    public static final int itab_second_text = R.id.itab_second_text;
    public static final int func_layout = R.id.func_layout;
    public static final int iv_emoticon = R.id.iv_emoticon;
    public static final int iv_preview = R.id.iv_preview;
    public static final int iv_send = R.id.iv_send;
    public static final int kakao_login_webview = R.id.kakao_login_webview;
    public static final int layout_emoticons = R.id.layout_emoticons;
    public static final int layout_preview_emoticon = R.id.layout_preview_emoticon;
    public static final int layout_loading = R.id.layout_loading;
    public static final int perfect_layout = R.id.perfect_layout;
    public static final int second_section_button = R.id.second_section_button;
    public static final int second_text = R.id.second_text;
    public static final int third_section_button = R.id.third_section_button;
    public static final int third_text = R.id.third_text;
    public static final int permission_confirm_button = R.id.permission_confirm_button;
    public static final int permission_layout = R.id.permission_layout;
    public static final int splash_image = R.id.splash_image;
}
