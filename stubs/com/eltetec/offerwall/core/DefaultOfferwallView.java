/*
 * Stand-in for the Eltetec offerwall SDK's DefaultOfferwallView (the SDK is not served by Maven Central). The ad
 * list is not rebuilt: the view is a plain text that says no offers were found.
 */
package com.eltetec.offerwall.core;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.eltetec.offerwall.R;
import com.eltetec.offerwall.ui.common.impl.EltetecCloseImpl;

public class DefaultOfferwallView implements OfferwallView {
    private final FragmentActivity activity;
    private TextView view;

    public DefaultOfferwallView(FragmentActivity activity, OfferwallUserInfo userInfo) {
        this.activity = activity;
    }

    @Override
    public View createView(EltetecCloseImpl closeImpl) {
        view = new TextView(activity);
        view.setGravity(Gravity.CENTER);
        view.setText(R.string.eltetec_offerwall_info_not_found);
        return view;
    }

    @Override
    public void destroy() {
        view = null;
    }

    @Override
    public void refresh() {
    }
}
