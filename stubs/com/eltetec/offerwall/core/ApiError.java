/*
 * Stand-in for the Eltetec offerwall SDK's ApiError (the SDK is not served by Maven Central): an error code with
 * the server's message, or with a generic message for the SDK's own codes.
 */
package com.eltetec.offerwall.core;

import android.content.Context;

public class ApiError {
    private final int code;
    private final String message;

    public ApiError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public ApiError(Context context, int code) {
        this(code, "Offerwall error " + code);
    }
}
