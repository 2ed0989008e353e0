package com.belnerix.bomtoon.lib.newcommon.util;

import android.app.Activity;

import com.belnerix.bomtoon.lib.BaseActivity;

/**
 * Shows the loading panel of an older screen while its list loads (BaseActivity.showLoading; a screen without a
 * panel shows nothing).
 */
public class LoadingHelper {

    public void show(Activity activity) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoading();
        }
    }
}
