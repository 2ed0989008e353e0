package com.belnerix.bomtoon.lib.util;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.net.HttpCookie;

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

    /** The address that CookieManager.setCookie takes for a stored cookie, or null without a domain. */
    public static String cookieUrl(HttpCookie cookie) {
        String domain = cookie.getDomain();
        if (domain == null)
            return null;
        if (domain.startsWith("."))
            domain = domain.substring(1);
        return "https://" + domain + "/";
    }
}
