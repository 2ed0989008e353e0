/*
 * Stand-in for the Eltetec offerwall SDK's PermissionRequester (the SDK is not served by Maven Central). The
 * stand-in needs no permission, so the request is granted at once.
 */
package com.eltetec.offerwall.core;

import android.content.Context;

public class PermissionRequester {

    public void request(Context context, OfferwallUserInfo userInfo, PermissionCallback callback) {
        callback.onPermissionGranted();
    }
}
