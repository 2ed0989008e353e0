package com.belnerix.bomtoon.lib;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int offerwall_dialog_left_coin_updown = 2130772010;
        public static final int offerwall_dialog_right_coin_down = 2130772011;
        public static final int offerwall_dialog_right_coin_up = 2130772012;
        public static final int offerwall_dialog_ttobomi_show = 2130772013;
        public static final int viewer_episode_list_hide = 2130772014;
        public static final int viewer_episode_list_show = 2130772015;

        private anim() {
        }
    }

    public static final class color {
        public static final int black = 2131034145;
        public static final int black_1b1b1b = 2131034146;
        public static final int black_90000000 = 2131034147;
        public static final int black_99000000 = 2131034148;
        public static final int black_d9000000 = 2131034149;
        public static final int gray_400 = 2131034240;
        public static final int gray_600 = 2131034241;
        public static final int gray_979797 = 2131034242;
        public static final int gray_e0e0e0 = 2131034243;
        public static final int gray_e1e1e1 = 2131034244;
        public static final int gray_f5f5f5 = 2131034245;
        public static final int light_blue_400 = 2131034248;
        public static final int light_blue_600 = 2131034249;
        public static final int pink_e9s18f = 2131034800;
        public static final int pink_fe4cb2 = 2131034801;
        public static final int pink_ff35ad = 2131034802;
        public static final int transparent = 2131034830;
        public static final int white = 2131034831;

        private color() {
        }
    }

    public static final class drawable {
        public static final int guide_lib_purchase = 2131165376;
        public static final int guide_library = 2131165377;
        public static final int guide_list = 2131165378;
        public static final int guide_play = 2131165379;
        public static final int guide_viewer = 2131165380;
        public static final int ic_bomtoon_default = 2131165382;
        public static final int icon_bnb_comic_active = 2131165443;
        public static final int icon_bnb_comic_normal = 2131165444;
        public static final int icon_bnb_mypage_active = 2131165445;
        public static final int icon_bnb_mypage_active_update = 2131165446;
        public static final int icon_bnb_mypage_nomal_update = 2131165447;
        public static final int icon_bnb_mypage_normal = 2131165448;
        public static final int icon_bnb_novel_active = 2131165449;
        public static final int icon_bnb_novel_normal = 2131165450;
        public static final int icon_bnb_play_active = 2131165451;
        public static final int icon_bnb_play_normal = 2131165452;
        public static final int icon_bnb_webtoon_active = 2131165453;
        public static final int icon_bnb_webtoon_normal = 2131165454;
        public static final int notification_app_logo_v12 = 2131165519;
        public static final int notification_icon_gray = 2131165527;
        public static final int notification_light_small_icon = 2131165528;
        public static final int offerwall_activity_background = 2131165533;
        public static final int offerwall_activity_coin_icon = 2131165534;
        public static final int offerwall_activity_item_select_color_background = 2131165535;
        public static final int offerwall_activity_item_select_white_background = 2131165536;
        public static final int offerwall_dialog_coin_box_background = 2131165537;
        public static final int offerwall_dialog_coins_icon = 2131165538;
        public static final int offerwall_dialog_left_coin_icon = 2131165539;
        public static final int offerwall_dialog_right_coin_icon = 2131165540;
        public static final int offerwall_dialog_ttobomi = 2131165541;
        public static final int offerwall_dialog_ttobomi_coin = 2131165542;
        public static final int permission_icon_alarm = 2131165543;
        public static final int permission_icon_required = 2131165544;
        public static final int push_popup_background = 2131165545;
        public static final int push_popup_btn_background = 2131165546;
        public static final int push_popup_close = 2131165547;
        public static final int push_popup_off = 2131165548;
        public static final int splash = 2131165554;
        public static final int toolbar_back_icon = 2131165556;

        private drawable() {
        }
    }

    public static final class id {
        public static final int bottom_tab = 2131230819;
        public static final int btn_permission_confirm = 2131230830;
        public static final int cartoon_root = 2131230838;
        public static final int image_app = 2131230971;
        public static final int iv_app_icon = 2131230982;
        public static final int iv_free_purchase_coins = 2131230983;
        public static final int iv_free_purchase_ttobomi = 2131230984;
        public static final int iv_free_purchase_ttobomi_left_coin = 2131230985;
        public static final int iv_free_purchase_ttobomi_right_coin = 2131230986;
        public static final int iv_guide = 2131230987;
        public static final int iv_offerwall_back = 2131230988;
        public static final int iv_offerwall_coin_icon = 2131230989;
        public static final int iv_push_banner = 2131230990;
        public static final int iv_push_close_btn = 2131230991;
        public static final int iv_splash = 2131230992;
        public static final int layout = 2131230997;
        public static final int layout_permission_info = 2131230998;
        public static final int ll_center_gravity_toast = 2131231008;
        public static final int ll_free_purchase_coin_context_box = 2131231009;
        public static final int ll_main_line = 2131231010;
        public static final int ll_offerwall_line1 = 2131231011;
        public static final int ll_offerwall_line2 = 2131231012;
        public static final int ll_offerwall_select_type = 2131231013;
        public static final int ll_permission_body = 2131231014;
        public static final int ll_permission_footer = 2131231015;
        public static final int ll_permission_header = 2131231016;
        public static final int ll_push_agree_btn = 2131231017;
        public static final int ll_push_disagree_btn = 2131231018;
        public static final int ll_root = 2131231019;
        public static final int mainViewPager = 2131231022;
        public static final int menu_comic = 2131231049;
        public static final int menu_comic_icon = 2131231050;
        public static final int menu_comic_text = 2131231051;
        public static final int menu_my = 2131231052;
        public static final int menu_my_icon = 2131231053;
        public static final int menu_my_text = 2131231054;
        public static final int menu_novel = 2131231055;
        public static final int menu_novel_icon = 2131231056;
        public static final int menu_novel_text = 2131231057;
        public static final int menu_play = 2131231058;
        public static final int menu_play_icon = 2131231059;
        public static final int menu_play_text = 2131231060;
        public static final int menu_webtoon = 2131231061;
        public static final int menu_webtoon_icon = 2131231062;
        public static final int menu_webtoon_text = 2131231063;
        public static final int my_root = 2131231098;
        public static final int novel_root = 2131231120;
        public static final int play_root = 2131231290;
        public static final int rl_free_purchase_setting_toolbar = 2131231308;
        public static final int rl_offerwall_content_view = 2131231309;
        public static final int rl_offerwall_select_item_point = 2131231310;
        public static final int rl_offerwall_select_item_purchase = 2131231311;
        public static final int rl_offerwall_sum_coin = 2131231312;
        public static final int root = 2131231313;
        public static final int tab_layout = 2131231395;
        public static final int text = 2131231409;
        public static final int title = 2131231427;
        public static final int tv_app_name = 2131231442;
        public static final int tv_date = 2131231443;
        public static final int tv_free_purchase_coin_sum = 2131231444;
        public static final int tv_free_purchase_coin_text = 2131231445;
        public static final int tv_offerwall_coin = 2131231446;
        public static final int tv_offerwall_coin_sum = 2131231447;
        public static final int tv_offerwall_select_item_point = 2131231448;
        public static final int tv_offerwall_select_item_purchase = 2131231449;
        public static final int tv_offerwall_text = 2131231450;
        public static final int tv_offerwall_title = 2131231451;
        public static final int tv_push_agree = 2131231452;
        public static final int tv_tost_text = 2131231453;
        public static final int update_progress = 2131231459;
        public static final int webView = 2131231470;
        public static final int webtoon_root = 2131231471;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_facebook_custom_tab = 2131427356;
        public static final int activity_offerwall = 2131427359;
        public static final int activity_renew_main = 2131427360;
        public static final int activity_splash = 2131427361;
        public static final int activity_viewer = 2131427362;
        public static final int activity_web_view = 2131427363;
        public static final int center_gravity_text_toast = 2131427366;
        public static final int fragment_guide_dialog = 2131427388;
        public static final int fragment_offerwall_animation_dialog = 2131427389;
        public static final int fragment_push_dialog = 2131427390;
        public static final int fragment_tab_cartoon = 2131427391;
        public static final int fragment_tab_my = 2131427392;
        public static final int fragment_tab_novel = 2131427393;
        public static final int fragment_tab_play = 2131427394;
        public static final int fragment_tab_webtoon = 2131427395;
        public static final int layout_tab_balcony = 2131427397;
        public static final int notification_small = 2131427454;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755036;
        public static final int app_name_all = 2131755037;
        public static final int app_name_en = 2131755038;
        public static final int app_name_playstore = 2131755039;
        public static final int app_name_plus = 2131755040;
        public static final int bomtoon_id = 2131755042;
        public static final int bullet = 2131755049;
        public static final int cancel = 2131755050;
        public static final int cash_clear = 2131755051;
        public static final int close = 2131755056;
        public static final int comic = 2131755082;
        public static final int denied_message = 2131755103;
        public static final int hello_blank_fragment = 2131755122;
        public static final int main_push_popup_agree = 2131755138;
        public static final int main_push_popup_disagree = 2131755139;
        public static final int main_push_popup_title = 2131755140;
        public static final int move_to_push_setting = 2131755163;
        public static final int msg_download_browser = 2131755164;
        public static final int msg_plus_update = 2131755165;
        public static final int msg_plus_update_fail_info = 2131755166;
        public static final int msg_plus_update_info = 2131755167;
        public static final int my = 2131755230;
        public static final int no = 2131755239;
        public static final int novel = 2131755240;
        public static final int ok = 2131755241;
        public static final int permission_choose_permission_described = 2131755247;
        public static final int permission_choose_permission_list = 2131755248;
        public static final int permission_choose_permission_title = 2131755249;
        public static final int permission_reference_choose = 2131755250;
        public static final int permission_reference_required = 2131755251;
        public static final int permission_required_permission_described = 2131755252;
        public static final int permission_required_permission_list = 2131755253;
        public static final int permission_required_permission_title = 2131755254;
        public static final int permission_top_text = 2131755255;
        public static final int play = 2131755488;
        public static final int push_agree = 2131755494;
        public static final int push_disagree = 2131755495;
        public static final int scheme_google = 2131755497;
        public static final int scheme_onestore = 2131755498;
        public static final int scheme_playstore = 2131755499;
        public static final int scheme_plus = 2131755500;
        public static final int scheme_tstore = 2131755501;
        public static final int setting = 2131755506;
        public static final int update = 2131755510;
        public static final int update_context = 2131755511;
        public static final int update_pass = 2131755512;
        public static final int webtoon = 2131755514;

        private string() {
        }
    }

    public static final class style {
        public static final int BomtoonTheme = 2131820826;
        public static final int FullScreenDialogStyle = 2131820831;
        public static final int TransparentStatusBar = 2131821276;
        public static final int alertDialogTheme = 2131821649;

        private style() {
        }
    }

    public static final class xml {
        public static final int network_security_config = 2131951618;
        public static final int paths = 2131951619;

        private xml() {
        }
    }
}
