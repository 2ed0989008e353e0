package com.belnerix.bomtoon.lib.util;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The older screens' analytics: a screen view and named events, logged to Firebase Analytics.
 */
public final class AnalyticsUtil {

    private AnalyticsUtil() {
    }

    /** A screen view: the event "screen_view" with the screen's name and class. */
    public static void logScreen(Activity activity, String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", screenName);
        bundle.putString("screen_class", activity.getClass().getSimpleName());
        FirebaseAnalytics.getInstance(activity).logEvent("screen_view", bundle);
    }

    public static void logEvent(Activity activity, String name, Bundle params) {
        FirebaseAnalytics.getInstance(activity).logEvent(name, params);
    }
}
