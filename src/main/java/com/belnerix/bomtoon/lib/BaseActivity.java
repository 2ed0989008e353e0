package com.belnerix.bomtoon.lib;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The older version's base activity, that its screens extend (a different class from the current version's
 * lib.activity.BaseActivity). It holds the members that the built older screens call.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * The screen's loading panel, that the screen sets after its layout.
     */
    protected RelativeLayout loadingLayout;

    public void showLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }
}
