package com.belnerix.bomtoon.lib.renewal.main.view;

import com.belnerix.bomtoon.lib.newcommon.data.RenewBannerItemVO;

/**
 * The home page's popup of a coin banner (banner type 4): the banner's picture.
 */
public class RenewCoinReceiveFragment extends MainPopupFragment {

    private RenewBannerItemVO bannerItem;

    public void setBannerItem(RenewBannerItemVO bannerItem) {
        this.bannerItem = bannerItem;
    }

    @Override
    protected String getMessage() {
        return bannerItem == null ? null : bannerItem.getTextThumbnail();
    }

    @Override
    protected String getImageUrl() {
        return bannerItem == null ? null : bannerItem.getThumbnail();
    }
}
