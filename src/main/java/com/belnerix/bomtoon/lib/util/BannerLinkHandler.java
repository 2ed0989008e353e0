package com.belnerix.bomtoon.lib.util;

import android.app.Activity;

import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.leftmenu.data.LogoutBannerVO;
import com.belnerix.bomtoon.lib.newcommon.data.BannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.BottomBannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.MainTopBannerVO;
import com.belnerix.bomtoon.lib.newcommon.data.MiddleBannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.RenewBannerItemVO;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * Opens what a banner of the older screens links to. Every banner has the fields of a page's wvcall (app_target,
 * link_url, webtoon_index, tab_type), so it opens as that wvcall through BomtoonWebView's table (openTarget): the
 * app target is its type, the link its urlString and the path whose last number is its index (a PD-pick theme, an
 * event), the link's last segment the comic key of the episode list (1), the link the charge page (26), and the
 * area the banner is shown in the title of what opens. A banner without a link opens nothing where its target
 * needs one.
 */
public final class BannerLinkHandler {

    public static final int TARGET_EPISODE_LIST = 1;
    public static final int TARGET_CHARGE_PAGE = 26;

    /** The targets that open what the link names: a comic, a page, an event, a list or a PD-pick theme. */
    private static final List<Integer> LINKED_TARGETS = Arrays.asList(1, 3, 4, 8, 17, 18, 19, 24);

    private BannerLinkHandler() {
    }

    /** The left menu's top (top true) or bottom banner. */
    public static void openBanner(Activity activity, LogoutBannerVO banner, boolean top) {
        if (banner == null || banner.getBannerData() == null) {
            return;
        }
        LogoutBannerVO.BannerData data = banner.getBannerData();
        if (top) {
            open(activity, data.getTopTarget(), data.getLinkUrlTop(), data.themeTopIndex(), data.getWebtoonIndexTop(),
                    data.getTabTypeTop(), "");
        } else {
            open(activity, data.getBottomTarget(), data.getLinkUrlBottom(), data.themeBotoomIndex(),
                    data.getWebtoonIndexBottom(), data.getTabTypeBottom(), "");
        }
    }

    /** A banner of the lists and the floating banner. */
    public static void openBanner(Activity activity, BannerItemVO banner) {
        openBanner(activity, banner, "");
    }

    /** A banner of a pager, titled by the area it is shown in. */
    public static void openBanner(Activity activity, BannerItemVO banner, String area) {
        if (banner != null) {
            open(activity, banner.getTargetType(), banner.getLinkUrl(), banner.themeIndex(), banner.getWebtoonIndex(),
                    banner.getTabType(), area);
        }
    }

    /** The home page's popup banner. */
    public static void openBanner(Activity activity, RenewBannerItemVO banner) {
        if (banner != null) {
            open(activity, banner.getTargetType(), banner.getLinkUrl(), banner.themeIndex(), banner.getWebtoonIndex(),
                    banner.getTabType(), "");
        }
    }

    /** The main screen's top banner, titled by the area it is shown in. */
    public static void openBanner(Activity activity, MainTopBannerVO banner, String area) {
        if (banner != null) {
            open(activity, banner.getTargetType(), banner.getLinkUrl(), banner.themeIndex(), banner.getWebtoonIndex(),
                    banner.getTabType(), area);
        }
    }

    public static void openBottomBanner(Activity activity, BottomBannerItemVO banner) {
        if (banner != null) {
            open(activity, banner.getAppTarget(), banner.getLinkUrl(), banner.themeIndex(), banner.getWebtoonIndex(),
                    banner.getTabType(), "");
        }
    }

    /** One of the two halves (left true) of a middle banner, titled by its area. */
    public static void openMiddleBanner(Activity activity, MiddleBannerItemVO banner, boolean left, String area) {
        if (banner == null) {
            return;
        }
        if (left) {
            open(activity, banner.getAppTargetLeft(), banner.getLinkUrlLeft(), banner.themeLeftIndex(),
                    banner.getWebtoonIndexLeft(), banner.getTabTypeLeft(), area);
        } else {
            open(activity, banner.getAppTargetRight(), banner.getLinkUrlRight(), banner.themeRightIndex(),
                    banner.getWebtoonIndexRight(), banner.getTabTypeRight(), area);
        }
    }

    private static void open(Activity activity, int target, String link, int index, String webtoonIndex,
                             String tabType, String title) {
        link = link != null ? link : "";
        if (!(activity instanceof BaseActivity) || link.isEmpty() && LINKED_TARGETS.contains(target)) {
            return;
        }
        String[] segments = link.split("/");
        try {
            BomtoonWebView.openTarget((BaseActivity) activity, new JSONObject().put("type", target).put("ivalue", index)
                    .put("keyName", TARGET_EPISODE_LIST == target ? segments[segments.length - 1]
                            : TARGET_CHARGE_PAGE == target ? link : title)
                    .put("urlString", link).put("episodeId", TARGET_EPISODE_LIST == target ? "" : link)
                    .put("webtoonIndex", webtoonIndex).put("tabType", tabType), title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
