package com.belnerix.bomtoon.lib.renewal.viewer;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * One page of the paged text viewers: the laid-out rows (text lines and images) in their root layout, which the
 * pager adapter shows.
 */
public class TextViewerPage {

    private final Context context;
    private LinearLayout rootLayout;

    public TextViewerPage(Context context) {
        this.context = context;
    }

    public void setRootLayout(LinearLayout rootLayout) {
        this.rootLayout = rootLayout;
    }

    /** The page's rows; an empty layout until setRootLayout was called. */
    public LinearLayout getRootLayout() {
        if (rootLayout == null) {
            rootLayout = new LinearLayout(context);
        }
        return rootLayout;
    }
}
