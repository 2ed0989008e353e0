package com.belnerix.bomtoon.lib.util;

import android.app.Activity;

import com.belnerix.bomtoon.lib.leftmenu.data.LogoutBannerVO;
import com.belnerix.bomtoon.lib.newcommon.data.BannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.BottomBannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.MainTopBannerVO;
import com.belnerix.bomtoon.lib.newcommon.data.MiddleBannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.view.RenewalWebViewActivity;
import com.belnerix.bomtoon.lib.renewal.episode.RenewalEpisodeListActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewalChargeActivity;
import com.belnerix.bomtoon.lib.renewal.main.RenewalMainPdsPickListActivity;

/**
 * Opens what a banner of the older screens links to. Every banner has the same fields (app_target, link_url,
 * webtoon_index, tab_type); the app target picks the screen, as the web pages' wvcall types do:
 * 1 the comic's episode list (the link's last segment), 2 the charge page, 3 the link in the browser,
 * 18 and 19 the PD pick list (type 100 or 101, at the link's theme), anything else with a link the page in the
 * web screen. A banner without a link does nothing.
 */
public final class BannerLinkHandler {

    public static final int TARGET_EPISODE_LIST = 1;
    public static final int TARGET_CHARGE = 2;
    public static final int TARGET_BROWSER = 3;
    public static final int TARGET_PD_PICK = 18;
    public static final int TARGET_PD_PICK_NOVEL = 19;

    private BannerLinkHandler() {
    }

    /** The left menu's top (top true) or bottom banner. */
    public static void openBanner(Activity activity, LogoutBannerVO banner, boolean top) {
        if (banner == null || banner.getBannerData() == null) {
            return;
        }
        LogoutBannerVO.BannerData data = banner.getBannerData();
        if (top) {
            open(activity, data.getTopTarget(), data.getLinkUrlTop(), data.themeTopIndex(), "");
        } else {
            open(activity, data.getBottomTarget(), data.getLinkUrlBottom(), data.themeBotoomIndex(), "");
        }
    }

    /** A banner of the lists and the floating banner. */
    public static void openBanner(Activity activity, BannerItemVO banner) {
        openBanner(activity, banner, "");
    }

    /** A banner of a pager, titled by the area it is shown in. */
    public static void openBanner(Activity activity, BannerItemVO banner, String area) {
        if (banner != null) {
            open(activity, banner.getTargetType(), banner.getLinkUrl(), banner.themeIndex(), area);
        }
    }

    /** The main screen's top banner, titled by the area it is shown in. */
    public static void openBanner(Activity activity, MainTopBannerVO banner, String area) {
        if (banner != null) {
            open(activity, banner.getTargetType(), banner.getLinkUrl(), banner.themeIndex(), area);
        }
    }

    public static void openBottomBanner(Activity activity, BottomBannerItemVO banner) {
        if (banner != null) {
            open(activity, banner.getAppTarget(), banner.getLinkUrl(), banner.themeIndex(), "");
        }
    }

    /** One of the two halves (left true) of a middle banner, titled by its area. */
    public static void openMiddleBanner(Activity activity, MiddleBannerItemVO banner, boolean left, String area) {
        if (banner == null) {
            return;
        }
        if (left) {
            open(activity, banner.getAppTargetLeft(), banner.getLinkUrlLeft(), banner.themeLeftIndex(), area);
        } else {
            open(activity, banner.getAppTargetRight(), banner.getLinkUrlRight(), banner.themeRightIndex(), area);
        }
    }

    private static void open(Activity activity, int target, String link, int themeIndex, String title) {
        if (activity == null || link == null || link.isEmpty()) {
            return;
        }
        switch (target) {
            case TARGET_EPISODE_LIST:
                String[] segments = link.split("/");
                RenewalEpisodeListActivity.startEpisodeList(activity, segments[segments.length - 1], title);
                break;
            case TARGET_CHARGE:
                RenewalChargeActivity.startChargeActivity(activity);
                break;
            case TARGET_BROWSER:
                AppUtil.openBrowser(activity, link);
                break;
            case TARGET_PD_PICK:
                RenewalMainPdsPickListActivity.start(activity, title, 100, themeIndex);
                break;
            case TARGET_PD_PICK_NOVEL:
                RenewalMainPdsPickListActivity.start(activity, title, 101, themeIndex);
                break;
            default:
                RenewalWebViewActivity.start(activity, title, link);
                break;
        }
    }
}
