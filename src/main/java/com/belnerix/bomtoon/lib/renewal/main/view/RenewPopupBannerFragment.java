package com.belnerix.bomtoon.lib.renewal.main.view;

import com.belnerix.bomtoon.lib.newcommon.data.RenewBannerItemVO;
import com.belnerix.bomtoon.lib.preference.AppPreferences;
import com.belnerix.bomtoon.lib.util.AppUtil;
import com.belnerix.bomtoon.lib.util.BannerLinkHandler;

/**
 * The home page's popup banner: the banner's picture; a tap runs the page's action (it tells the server of
 * a banner key), opens the banner's target and link as the other banners do, and closes the popup. Closed, it
 * stays closed for the day (the home pages skip its idx under today's key).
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
        BannerLinkHandler.openBanner(activity, bannerItem);
        dismissAllowingStateLoss();
    }

    @Override
    protected void onClose() {
        if (bannerItem != null) {
            AppPreferences.getInstance().putString("popup_banner_" + bannerItem.getIdx(), AppUtil.getTodayKey());
        }
    }
}
