/*
 * Builds on the shared popup layout and puts a WebView with the notice page above the close
 * button. getMessage returns null and no image address is given, so the parent adds no text or
 * picture. The notice address is read from the app's stored main response; when that response or
 * its address is null, only the close button appears.
 */
package com.belnerix.bomtoon.lib.renewal.main.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.newcommon.data.NoticePopupItemVO;

/**
 * The home page's notice popup: the page of the main answer's notice banner, and a close button.
 */
public class NoticePopupFragment extends MainPopupFragment {

    @Override
    protected String getMessage() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast holds because the parent always builds its root as a LinearLayout.
        LinearLayout root = (LinearLayout) super.onCreateView(inflater, container, savedInstanceState);
        NoticePopupItemVO notice = AppController.getInstance().getMainResponse() == null ? null
                : AppController.getInstance().getMainResponse().getData().getNoticePopupItemVO();
        if (notice != null && notice.getUrl() != null) {
            WebView web = new WebView(inflater.getContext());
            web.setId(R.id.main_popup_web);
            web.loadUrl(notice.getUrl());
            // Index 0 puts the page first. Zero height with weight 1 lets it fill the space the
            // close button leaves.
            root.addView(web, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        return root;
    }
}
