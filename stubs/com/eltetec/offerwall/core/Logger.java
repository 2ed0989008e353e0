/*
 * Stand-in for the Eltetec offerwall SDK's Logger (the SDK is not served by Maven Central): debug lines to the log.
 */
package com.eltetec.offerwall.core;

import android.util.Log;

public final class Logger {

    private Logger() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
