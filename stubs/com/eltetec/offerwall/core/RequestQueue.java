/*
 * Stand-in for the Eltetec offerwall SDK's RequestQueue (the SDK is not served by Maven Central). The ad server is
 * not reached: each request added is answered, on the main thread, with an error. cancelAll drops the answers not
 * yet delivered.
 */
package com.eltetec.offerwall.core;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

public class RequestQueue {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void add(ApiRequest request) {
        mainHandler.post(() -> request.deliverError(new IOException("The offerwall server is not available")));
    }

    public void cancelAll() {
        mainHandler.removeCallbacksAndMessages(null);
    }
}
