/*
 * Stand-in for the Eltetec offerwall SDK's RequestQueueProvider (the SDK is not served by Maven Central): gives a
 * request queue for a context.
 */
package com.eltetec.offerwall.core;

import android.content.Context;

public final class RequestQueueProvider {

    private RequestQueueProvider() {
    }

    public static RequestQueue get(Context context) {
        return new RequestQueue();
    }
}
