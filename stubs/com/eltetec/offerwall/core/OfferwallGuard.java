/*
 * Stand-in for the Eltetec offerwall SDK's OfferwallGuard (the SDK is not served by Maven Central): user info is
 * valid once init has given it an app id.
 */
package com.eltetec.offerwall.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public final class OfferwallGuard {

    private OfferwallGuard() {
    }

    public static boolean isValid(OfferwallUserInfo userInfo) {
        return userInfo != null && !TextUtils.isEmpty(userInfo.getAppId());
    }

    public static void notifyInvalid(Context context) {
        Log.w("EltetecOfferwall", "init must be called with a user id before the offerwall is shown");
    }
}
