package com.belnerix.bomtoon.lib.util;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The base of the older version's web views (KakaoLoginWebView, BomtoonWebView), made from their layouts.
 */
public class BaseWebView extends WebView {

    public BaseWebView(Context context) {
        super(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
