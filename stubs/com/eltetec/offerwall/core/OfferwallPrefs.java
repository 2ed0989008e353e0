/*
 * Stand-in for the Eltetec offerwall SDK's OfferwallPrefs (the SDK is not served by Maven Central): the user id
 * and key that EltetecOfferwall.init stores, kept in the SDK's own shared preferences.
 */
package com.eltetec.offerwall.core;

import android.content.Context;
import android.content.SharedPreferences;

public class OfferwallPrefs {
    private static final OfferwallPrefs instance = new OfferwallPrefs();

    public static OfferwallPrefs getInstance() {
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("eltetec_offerwall", Context.MODE_PRIVATE);
    }

    public void setUserId(Context context, String userId) {
        prefs(context).edit().putString("user_id", userId).apply();
    }

    public void setUserKey(Context context, String userKey) {
        prefs(context).edit().putString("user_key", userKey).apply();
    }

    // The app id is the id stored by setUserId.
    public String getAppId(Context context) {
        return prefs(context).getString("user_id", "");
    }

    // The stand-in shows no terms screen, so no terms are ever agreed.
    public boolean isTermsAgreed(Context context) {
        return false;
    }
}
