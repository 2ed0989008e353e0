package com.belnerix.bomtoon.lib.renewal.main.view;

import com.belnerix.bomtoon.lib.network.parser.JsonParser;
import com.belnerix.bomtoon.lib.newcommon.data.BannerItemVO;
import com.belnerix.bomtoon.lib.newcommon.data.RenewBannerItemVO;
import com.belnerix.bomtoon.lib.util.BannerLinkHandler;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The home page's popup banner: the banner's picture; a tap runs the page's action (it tells the server of
 * a banner key), opens the banner's target and link as the other banners do, and closes the popup.
 */
public class RenewPopupBannerFragment extends MainPopupFragment {

    public interface OnPopupActionListener {
        void onAction();
    }

    private RenewBannerItemVO bannerItem;
    private OnPopupActionListener actionListener;

    public void setBannerItem(RenewBannerItemVO bannerItem) {
        this.bannerItem = bannerItem;
    }

    public void setOnPopupActionListener(OnPopupActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    protected String getMessage() {
        return null;
    }

    @Override
    protected String getImageUrl() {
        return bannerItem == null ? null : bannerItem.getThumbnail();
    }

    @Override
    protected void onContentClick() {
        if (actionListener != null) {
            actionListener.onAction();
        }
        if (bannerItem != null) {
            // the banner's link fields, read as the other banners' (BannerItemVO)
            Map<String, String> link = new HashMap<>();
            link.put("app_target", bannerItem.getTarget());
            link.put("link_url", bannerItem.getLinkUrl());
            link.put("webtoon_index", bannerItem.getWebtoonIndex());
            link.put("tab_type", bannerItem.getTabType());
            BannerLinkHandler.openBanner(activity, JsonParser.fromJson(new JSONObject(link).toString(), BannerItemVO.class));
        }
        dismissAllowingStateLoss();
    }
}
