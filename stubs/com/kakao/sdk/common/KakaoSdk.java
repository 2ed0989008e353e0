/*
 * Stand-in for the Kakao SDK's KakaoSdk (com.kakao.sdk, not served by Maven Central). Written from the app's
 * calls. The app only initialises the SDK (its Kakao login runs in the web pages), so init does nothing.
 */
package com.kakao.sdk.common;

import android.content.Context;

import androidx.annotation.NonNull;

public final class KakaoSdk {

    private KakaoSdk() {
    }

    public static void init(@NonNull Context context, @NonNull String appKey) {
    }
}
