/*
 * Stand-in for the Eltetec offerwall SDK's DetailKeyRequester (the SDK is not served by Maven Central). The ad
 * server is not reached: the request answers no app key.
 */
package com.eltetec.offerwall.core;

import android.content.Context;

public class DetailKeyRequester {
    private final AppKeyCallback callback;

    public interface AppKeyCallback {
        void onAppKey(String appKey);
    }

    public DetailKeyRequester(Context context, AppKeyCallback callback) {
        this.callback = callback;
    }

    public void request(Context context, OfferwallUserInfo userInfo, int price) {
        callback.onAppKey(null);
    }
}
