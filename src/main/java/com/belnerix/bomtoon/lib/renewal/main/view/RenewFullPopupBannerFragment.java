package com.belnerix.bomtoon.lib.renewal.main.view;

import android.view.ViewGroup;

/**
 * The home page's full-screen popup banner (banner types 1 and 3): the popup banner, laid out over the whole
 * screen.
 */
public class RenewFullPopupBannerFragment extends RenewPopupBannerFragment {

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
