/*
 * Stand-in for the Eltetec offerwall SDK's ToastHelper (the SDK is not served by Maven Central): a short toast
 * of a string resource.
 */
package com.eltetec.offerwall.core;

import android.content.Context;
import android.widget.Toast;

public final class ToastHelper {

    private ToastHelper() {
    }

    public static Toast makeText(Context context, int resId) {
        return Toast.makeText(context, resId, Toast.LENGTH_SHORT);
    }
}
