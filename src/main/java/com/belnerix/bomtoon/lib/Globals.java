/*
 * Supplies the app's server addresses and shared string keys through a lazily created singleton
 * and static members. Every address goes through onServer, so the server type set in
 * lib.config.Globals decides whether the production hosts stay or are replaced by the configured
 * base URL. The endpoint builders add paths, and for a few a caller's id, to webUrl, apiUrl,
 * apiRootUrl or secureApiUrl. They rebuild the string on every call, so nothing is cached apart
 * from the static fields. Instance builders need getInstance() first. userAgent is fixed when the
 * class is initialized, and prefixAppId extends it.
 */
package com.belnerix.bomtoon.lib;

public class Globals {

    /**
     * Creates the one shared object on the first call and returns that same object afterwards; the
     * instance-method URL builders below are reached through it.
     */
    public static Globals getInstance() {
        if (instance == null) {
            instance = new Globals();
        }

        return instance;
    }

    /**
     * Stays null until getInstance first runs, and nothing sets it back to null.
     */
    private static Globals instance = null;

    public enum PackageType {
        GOOGLE_PACKAGE,
        TSTORE_PACKAGE,
        PLUS_PACKAGE,
        ONESOTRE_PACKAGE,
        CHINA_PACKAGE,
        TAIWAN_PACKAGE,
        JAPAN_PACKAGE,
        /**
         * PACKAGE_TYPE_COUNT sits last, so its ordinal equals the number of constants before it,
         * which is 7.
         */
        PACKAGE_TYPE_COUNT
    };

    /**
     * Computed once, when the Globals class is first initialized, so it depends on AppController
     * already answering getStoreName at that moment; later changes to the store name are not
     * reflected here.
     */
    public static final String userAgent = "webcomics-android-" + AppController.getInstance().getStoreName();
    /**
     * These keys and filter values are static but not final, so reassigning one changes it for
     * every reader in the process.
     */
    public static String historyType = "history_type";
    public static String chargeHistoryText = "charge_history_text";
    public static String coinHistoryText = "coin_history_text";
    public static String mileageHistoryText = "mileage_history_text";
    public static String renewMainFlag = "renew_main_flag";
    public static String renewMainNovelFlag = "renew_main_novel_flag";
    public static String renewMovelRecent = "renew_movel_recent";
    public static String free = "free";
    public static String popular = "popular";
    public static String recent = "recent";
    public static String waitFree = "wait_free";
    /**
     * Numeric codes are stored as strings; codeOneAlt and codeTwoAlt hold the same values as
     * codeOne and codeTwo.
     */
    public static String codeZero = "0";
    public static String codeOne = "1";
    public static String codeTwo = "2";
    public static String codeThree = "3";
    public static String codeFour = "4";
    public static String codeNine = "9";
    public static String codeEleven = "11";
    public static String codeNinetyNine = "99";
    public static String freeSeriesType = "fs";
    public static String all = "all";
    public static String codeOneAlt = "1";
    public static String time = "time";
    public static String codeTwoAlt = "2";
    public static String re = "re";
    public static String bl = "bl";
    public static String romance = "romance";
    public static String targetNovel = "target_novel";

    public enum EPISODE_OWN_TYPE {
        OWN_ALL,
        OWN_EPISODE,
        OWN_PACKAGE,
        RENT_ALL,
        RENT_EPISODE,
        RENT_PACKAGE,
        PAY_RENT_PACKAGE,
        PAY_OWN_PACKAGE
    };

    public enum LIBRARY_TYPE { MY, SECRET, RECENT, FAVORITE };

    /**
     * The older API's hosts (webcomics.example and its sub-hosts) follow the current version's setting
     * (lib.config.Globals): with the server type LOCAL, STAGE_DEV or PRODUCT_DEV a URL's path goes to the
     * service base URL, e.g. "https://webcomics.example/api" becomes "http://127.0.0.1:8080/api".
     */
    private static String onServer(String url) {
        // Only PRODUCT returns the input unchanged; every other server type takes the rewrite
        // below, whatever its name.
        if (com.belnerix.bomtoon.lib.config.Globals.getServerType() == com.belnerix.bomtoon.lib.config.Globals.ServerType.PRODUCT) {
            return url;
        }
        String base = com.belnerix.bomtoon.lib.config.Globals.getBomtoon_base_url();
        // The first regex trims any trailing slashes from the base, and the second cuts only the
        // scheme and host from the URL, so its path and any query stay; a URL with no path, as
        // passed by webUrl, maps to the trimmed base alone, and the distinct hosts used in this
        // class all land on that one base.
        return base.replaceFirst("/+$", "") + url.replaceFirst("^https?://[^/]+", "");
    }

    /**
     * Outside PRODUCT this is just the trimmed base URL, since the passed address has no path.
     */
    static public String webUrl()
    {
        return onServer("https://webcomics.example");
    }

    /**
     * Base for most endpoint builders below; outside PRODUCT it becomes the base URL followed by
     * "/api".
     */
    static public String apiUrl()
    {
        return onServer("https://webcomics.example/api");
    }

    /**
     * Currently yields exactly the same string as apiUrl; the endpoints built on it can be pointed
     * elsewhere by changing only this method.
     */
    public static String apiRootUrl()
    {
        return onServer("https://webcomics.example/api");

    }

    /**
     * An instance method, unlike apiUrl, so callers go through getInstance(); it returns the same
     * string as apiUrl today and serves the login, join and password endpoints.
     */
    public String secureApiUrl()
    {
                return onServer("https://webcomics.example/api");
    }

    // The China package talks to its own host
    public String apiByPackageUrl()
    {
        // The package type is read from AppController on every call; outside PRODUCT both branches
        // give the same base URL, because neither host carries a path.
        if ( AppController.getInstance().getPackageType() == PackageType.CHINA_PACKAGE )
            return onServer("https://api_cn.webcomics.example");
        else
        return onServer("https://api.webcomics.example");
    }

    /**
     * Static counterpart that, for the China package, returns the same China API host as
     * apiByPackageUrl rather than a web host; every other package gets the same address as webUrl.
     */
    public static String webBaseUrl()
    {
        if ( AppController.getInstance().getPackageType() == PackageType.CHINA_PACKAGE )
            return onServer("https://api_cn.webcomics.example");
        else
        return onServer("https://webcomics.example");
    }

    /**
     * Uses a separate log host with the path "/log"; outside PRODUCT it becomes the base URL plus
     * "/log".
     */
    public String logUrl() {
        return onServer("https://api_log.webcomics.example/log");
    }

    /**
     * Joins with a hyphen; if getStoreName had returned "s", prefixAppId("x") would give
     * "webcomics-android-s-x".
     */
    static public String prefixAppId(String input) {
        return Globals.userAgent + "-" + input;
    }

    // URL
    public static String howtoEventUrl() {
        // Uses the www host, and after the rewrite keeps its full "/api/event/howto" path.
        return onServer("https://www.webcomics.example/api/event/howto");
    }

    /**
     * Each builder calls apiUrl() again, so the server type in effect at call time decides the
     * host of the returned address.
     */
    public String blUrl() {
        return apiUrl() + "/bl";
    }

    public String blListUrl() {
        return apiUrl() + "/bl/list";
    }
    public String novelFreeUrl() {
        return apiUrl() + "/novel/free";
    }
    public String novelFreeListUrl() {
        return apiUrl() + "/novel/free/list";
    }
    public String novelFreeSeriesUrl() {
        return apiUrl() + "/novel/freeseries";
    }
    public String hotclipUrl() {
        return apiUrl() + "/hotclip";
    }
    public String hotclipListUrl() {
        return apiUrl() + "/hotclip/list";
    }
    /**
     * The id is concatenated as given, with no URL encoding; a null id becomes the text "null" in
     * the path.
     */
    public String hotclipClickUrl(String hotclipId) {
        return apiUrl() + "/hotclip/click/" + hotclipId;
    }

    public String hotclipDetailsUrl(String hotclipId) {
        return apiUrl() + "/hotclip/details/" + hotclipId;
    }

    public String hotclipViewUrl(String hotclipId) {
        return apiUrl() + "/hotclip/view/" + hotclipId;
    }

    public String viewerUrl() {
        return apiUrl() + "/viewer";
    }

    public String viewerCompleteUrl() {
        return apiUrl() + "/viewer/complete";
    }

    public String checkLotteryUrl() {
        return apiUrl() + "/event/checkLottery";
    }

    public String commentRegistUrl() {
        return apiUrl() + "/comment/regist";
    }

    public String commentRemoveUrl() {
        return apiUrl() + "/comment/remove";
    }

    public String commentListUrl() {
        return apiUrl() + "/comment/list";
    }

    public String setGoodCommentUrl() {
        return apiUrl() + "/comment/setGoodComment";
    }

    public String setReportCommentUrl() {
        return apiUrl() + "/comment/setReportComment";
    }

    public String registPushUrl() {
        return apiRootUrl() + "/app/registPush";
    }

    public String checkAppVersionUrl() {
        return apiUrl() + "/app/checkAppVersion";
    }

    public String searchUrl() {
        return apiUrl() + "/search";
    }

    public String alarmUrl() {return apiUrl() + "/Alarm";}
    public String alarmUpdateAlarmGoUrl() {return apiRootUrl() + "/alarm/update_alarm_go";}

    public String novelUrl() {
        return apiUrl() + "/novel";
    }

    public String novelNewComicsUrl() {
        return apiUrl() + "/novel/new_comics";
    }

    public String novelPdPickUrl() {
        return apiUrl() + "/novel/pd_pick";
    }

    public String novelTagComicsUrl() {
        return apiUrl() + "/novel/tag_comics";
    }

    public String novelGenreUrl() {
        return apiUrl() + "/novel/genre";
    }

    public String novelGenreListUrl() {
        return apiUrl() + "/novel/genre/list";
    }

    public String adultIndexMobileUrl() {
        return apiUrl() + "/adult/index_mobile";
    }

    public String myMultiSmartAutoUrl() {
        return apiUrl() + "/payment/my_multi_smart_auto";
    }

    public String checkSessionUrl() {
        return apiUrl() + "/login/check_session";
    }

    public String logoutUrl() {
        return apiUrl() + "/login/logout";
    }

    public String adultAuthFindIdUrl() {
        // This address already carries a query, so any further parameters must be joined with '&'.
        return apiUrl() + "/adult/adult_auth_mobilians?act=find_id";
    }

    public String faqUrl() {
        return apiUrl() + "/faq";
    }

    public String couponUrl() {
        return apiUrl() + "/coupon";
    }

    public String interviewUrl() {
        return apiUrl() + "/interview";
    }

    public String templatePrivacyUrl() {
        return apiUrl() + "/template/privacy";
    }

    public String templateTermsUrl() {
        return apiUrl() + "/template/terms";
    }

    public String novelRankUrl() {
        return apiUrl() + "/novel/rank";
    }

    public String adultCertifyUrl() {
        return apiUrl() + "/adult/certify";
    }

    public String waitFreeComicsApiUrl() {
        return apiUrl() + "/main/wait_free_comics_api";
    }

    public String waitFreeComicsListUrl() {
        return apiUrl() + "/main/wait_free_comics_list";
    }

    public String myPresentUrl() {
        return apiUrl() + "/my/present";
    }

    public String findIdResultUrl() {
        return apiUrl() + "/login/find_id_result";
    }

    public String recvPresentComicAllUrl() {
        return apiUrl() + "/present/recv_present_comic_all";
    }

    public String authMobilePwUrl() {
        // The join, password and login-proc endpoints are built on secureApiUrl, which today
        // resolves to the same prefix as apiUrl.
        return secureApiUrl() + "/join/auth_mobile_pw";
    }

    public String joinAuthProcUrl() { return secureApiUrl() + "/join/join_auth_proc"; }

    public String authMobileProcUrl() {
        return secureApiUrl() + "/join/auth_mobile_proc";
    }

    public String findPwdEmailProcUrl() {return secureApiUrl() + "/login/find_pwd_email_proc";}

    public String changePwdProcUrl() { return apiUrl() + "/my/change_pwd_proc"; }

    public String proposalEventUrl() {
        return apiUrl() + "/event/bom_proposal";
    }
    public String templateProposeUrl() {
        return apiUrl() + "/template/propose";
    }
    public String templateYouthUrl() {
        return apiUrl() + "/template/youth";
    }

    public String workProposalUrl() {
        return apiUrl() + "/template/work_proposal";
    }
    public String checkSecretLibraryUrl() { return apiUrl() + "/my/check_secret_library"; }

    public String leaveMemberViewUrl() {
        return apiUrl() + "/my/leave_member_view";
    }

    public String eventUrl() {
        return apiUrl() + "/event";
    }

    /**
     * Built on apiRootUrl and ends with a fixed query "t=p".
     */
    public String freeBenefitUrl() { return apiRootUrl() + "/payment/freebenefit?t=p"; }


    public String libraryUrl() {
        return apiUrl() + "/my/library";
    }

    public String secretLibraryUrl() {
        return apiUrl() + "/my/secret_library";
    }

    public String setLogPrePaymentUrl() {
        return apiRootUrl() + "/etc/set_log_pre_payment";
    }

    public String getMyInfoUrl() {
        return apiUrl() + "/my/get_my_info";
    }

    public String freeSeriesUrl() {
        return apiUrl() + "/freeseries";
    }

    public String shorttoonUrl() { return apiUrl() + "/shorttoon"; }

    public String couponListUrl() { return secureApiUrl() + "/coupon/list"; }

    public String getTagListUrl() { return apiUrl() + "/tag/get_tag_list"; }

    public String getProfileChangeViewUrl() { return apiUrl() + "/my/profile_change_view"; }
    public String getChangeShowStatus() { return apiUrl() + "/my/change_show_status"; }

    public String myUseInfoUrl() {
        return apiUrl() + "/my/my_use_info";
    }
    public String myUseInfoSummaryUrl() {
        // Returns the same path as myUseInfoUrl.
        return apiUrl() + "/my/my_use_info";
    }
    public String getMyUseInfoMoreUrl() {
        return apiUrl() + "/my/get_my_use_info_more";
    }

    public String setMySecretProcUrl() {
        return apiUrl() + "/my/set_my_secret_proc";
    }
    public String getTasteTagsUrl() {
        return apiUrl() + "/tag/get_taste_tags";
    }
    public String setSecretLibPwdUrl() {
        return apiUrl() + "/my/set_secret_lib_pwd_proc";
    }

    public String freeIndexUrl() { return apiUrl() + "/free/index";}
    public String freeSeriesOtpUrl() {return apiUrl() + "/my/get_freeseries_otp"; }

    public String freeListUrl() { return apiUrl() + "/free/list";}

    public String checkMileageUrl() {
        return apiUrl() + "/my/check_mileage";
    }

    public String rentListUrl() { return apiUrl() + "/rent/list"; }
    public String rentEpisodeUrl() {return apiUrl() + "/comic/rentEpisode"; }
    public String rentPackageUrl() {return apiUrl() + "/comic/rentPackage"; }
    public String rentEpisodeAllUrl() {return apiUrl() + "/comic/rentEpisodeAll";  }

    public String freeSeriesPurchaseEpisodeUrl() {
        return apiUrl() + "/freeseries/purchaseEpisode";
    }
    public String purchaseEpisodeUrl() {return apiUrl() + "/comic/purchaseEpisode"; }
    public String purchasePackageUrl() {return apiUrl() + "/comic/purchasePackage"; }
    public String purchaseEpisodeAllUrl() {return apiUrl() + "/comic/purchaseEpisodeAll"; }

    public String paymentProcUrl() {return apiRootUrl() + "/payment/and_payment_proc"; }

    public String appLoginKakaoUrl() { return apiUrl() + "/login/app_login_kakao"; }
    public String userCoinProcUrl() { return apiUrl() + "/login/usercoin_proc"; }
    public String appLoginProcUrl() { return secureApiUrl() + "/login/app_login_proc"; }
    public String appLoginSnsProcUrl() { return secureApiUrl() + "/login/app_login_sns_proc"; }
    public String loginChangePwdProcUrl() { return secureApiUrl() + "/login/change_pwd_proc"; }
    public String searchGetUrl() { return apiUrl() + "/search/get"; }
    public String myNotiProcUrl() { return apiUrl() + "/my/my_noti_proc"; }
    public String recvPresentComicUrl() { return apiRootUrl() + "/present/recvPresentComic"; }

    public String emoticonListUrl() { return apiUrl() + "/emoticon/get_emoticon_list"; }

    /**
     * Ends with '/', unlike the builders that take an id parameter, so whatever is added after it
     * forms the last path segment.
     */
    public String freeSeriesSetFavoriteComicUrl() { return apiUrl() + "/freeseries/setFavoriteComic/"; }
    public static String goFreeSeriesUrl() { return apiUrl() + "/my/go_freeseries/"; }
    public String goNextEpisodeUrl() { return apiUrl() + "/freeseries/goNextEpisode"; }
    public String goPrevEpisodeUrl() { return apiUrl() + "/freeseries/goPrevEpisode"; }
    public String epViewUrl() { return apiUrl() + "/freeseries/ep_view"; }
    public String freeSeriesEpListUrl() { return apiUrl() + "/freeseries/ep_list/"; }
    /**
     * Puts the id in the path itself; "42" gives apiUrl() + "/freeseries/setReportComic/42".
     */
    public String setReportComicUrl(String strId) { return apiUrl() + "/freeseries/setReportComic/" + strId; }
    public String comicSetFavoriteUrl () { return apiUrl() + "/comic/setFavoriteComic/"; }
    public String setLikeComicEpisodeUrl() { return apiUrl() + "/comic/setLikeComicEpisode"; }
    public String setPushComicUrl() { return apiUrl() + "/comic/setPushComic/"; }

    public String epListUrl() { return apiUrl() + "/comic/ep_list/"; }

    public String freeSeriesSetPushComicUrl() { return apiUrl() + "/freeseries/setPushComic/"; }

    public String checkCouponUrl() { return apiUrl() + "/coupon/insertCoupon"; }

    public String getRefrushCaptcha() { return apiUrl() + "/coupon/refreshCaptcha"; }

    public String getLeftBanners() { return apiUrl() + "/etc/get_left_banners"; }

    /**
     * The id sits between two fixed segments; "7" gives apiUrl() + "/event/lottery/7/do".
     */
    public String eventLotteryDoUrl(String lotteryId) { return apiUrl() + "/event/lottery/" + lotteryId + "/do"; }

    public String getOnecoinList() { return apiUrl() + "/onecoin/list"; }

    public String showedPopupBannerUrl() { return apiUrl() + "/main/showed_popup_banner"; }

    public String myAutoChargeUrl() { return apiUrl() + "/my/my_auto_charge"; }

    public String activateAutoPaymentUrl() { return apiUrl() + "/payment/auto_payment/activate"; }
    public String checkMySmartAutoUrl() { return apiUrl() + "/payment/check_my_smart_auto"; }

    public String checkCoinsUrl() { return apiUrl() + "/payment/point_park/check_coins"; }

    public String checkCompletePurchaseComicUrl() { return apiUrl() + "/comic/check_complete_purchase_comic"; }


    public String changeSmsViewUrl() {
        return apiUrl() + "/my/change_sms_view";
    }

    public String verifyPlayStoreInAppUrl() { return apiRootUrl() + "/payment/verify_play_store_in_app"; }

    public String mainUrl() { return apiUrl() + "/main"; }
    /**
     * Built on mainUrl, so it equals apiUrl() + "/main/pd_pick".
     */
    public String mainPdPickUrl() { return mainUrl() + "/pd_pick"; }
    public String mainNewComicsUrl() { return apiUrl() + "/main/new_comics"; }
    public String millionComicsUrl() { return apiUrl() + "/main/million_comics"; }
    public String setCoinBannerCheckUrl() { return apiUrl() + "/event/setCoinBannerCheck"; }
    public String onecoinUrl() { return apiUrl() + "/onecoin"; }
    public String scrollUrl() { return apiUrl() + "/scroll"; }
    public String scrollListUrl() { return apiUrl() + "/scroll/list"; }
    public String publishUrl() { return apiUrl() + "/publish"; }
    public String publishListUrl() { return apiUrl() + "/publish/list"; }
    public String publishPdPickUrl() { return apiUrl() + "/publish/pd_pick"; }
    public String publishNewComicsUrl() { return apiUrl() + "/publish/new_comics"; }
    public String getMyPresentCntUrl() { return apiUrl() + "/my/get_my_present_cnt"; }
    public String rankUrl() { return apiUrl() + "/rank"; }
    public String noticeUrl() { return apiUrl() + "/Notice"; }
    public String rentUrl() { return apiUrl() + "/rent"; }
    public String paymentChargeUrl() { return apiUrl() + "/payment/payment_charge"; }
    public String themeComicsUrl() { return apiUrl() + "/theme/comics"; }
    public String shorttoonListUrl() { return apiUrl() + "/shorttoon/list"; }
    public String weeklyUrl() { return apiUrl() + "/weekly"; }
    public String weeklyListUrl() { return apiUrl() + "/weekly/list"; }
    public String collectionUrl() { return apiUrl() + "/collection"; }
    public String completePurchaseComicUrl() { return apiUrl() + "/comic/complete_purchase_comic"; }
    public String vFreeSeriesCompleteUrl() { return apiUrl() + "/vfreeseries/complete"; }
    public String adultNovelUrl() { return apiUrl() + "/adult/novel"; }
    public String removeMyFavoriteProcUrl() { return apiUrl() + "/my/remove_my_favorite_proc"; }
    public String removeMyRecentProcUrl() { return apiUrl() + "/my/remove_my_recent_proc"; }
    public String transMileageUrl() { return apiUrl() + "/my/trans_mileage"; }
    /**
     * Uses apiRootUrl like the other present and payment endpoints here, but its string is
     * identical to apiUrl() + "/present".
     */
    public String presentUrl() { return apiRootUrl() + "/present"; }
    public String privacyShortTermsUrl() { return apiUrl() + "/template/privacy_short_terms"; }
    public String promotionShortTermsUrl() { return apiUrl() + "/template/promotion_short_terms"; }
    public String comicGoNextEpisodeUrl() { return apiUrl() + "/comic/goNextEpisode"; }
    public String comicGoPrevEpisodeUrl() { return apiUrl() + "/comic/goPrevEpisode"; }
    public String setOpinionProcUrl() { return apiUrl() + "/comic/set_opinion_proc"; }
    /**
     * completeUrl and completeListUrl, like the scroll, publish, weekly and genre pairs, differ
     * only by the added "/list" segment.
     */
    public String completeUrl() { return apiUrl() + "/complete"; }
    public String completeListUrl() { return apiUrl() + "/complete/list"; }
    public String genreUrl() { return apiUrl() + "/genre"; }
    public String genreListUrl() { return apiUrl() + "/genre/list"; }

}
