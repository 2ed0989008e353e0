package com.belnerix.bomtoon.lib.renewal.main.view;

import com.belnerix.bomtoon.lib.newcommon.data.RenewBannerItemVO;

/**
 * The home page's full-screen popup banner (banner types 1 and 3): the banner's picture; a tap runs the page's action (it tells the server of
 * a banner key) and closes the popup.
 */
public class RenewFullPopupBannerFragment extends MainPopupFragment {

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
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    protected void onContentClick() {
        if (actionListener != null) {
            actionListener.onAction();
        }
        dismissAllowingStateLoss();
    }
}
