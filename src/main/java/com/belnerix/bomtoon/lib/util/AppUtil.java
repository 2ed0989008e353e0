package com.belnerix.bomtoon.lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import org.json.JSONObject;

/**
 * The older version's helpers, as far as the built older classes call them.
 */
public class AppUtil {

    private static final String TAG = "AppUtil";

    /**
     * Writes a line to the Android log; level is the log priority (Log.VERBOSE 2 ... Log.ERROR 6).
     */
    public static void writeLog(int level, int type, String message, String detail) {
        Log.println(level, TAG, message + (detail == null || detail.isEmpty() ? "" : " " + detail));
    }

    /**
     * A number given as text; null or anything else than a whole number gives 0.
     */
    public static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * A banner's app target code ("app_target"), read as toInt reads it.
     */
    public static int parseAppTarget(String target) {
        return toInt(target);
    }

    /**
     * A banner's target type code ("target"), read as toInt reads it.
     */
    public static int parseTargetType(String target) {
        return toInt(target);
    }

    /**
     * The general handler that the older screens run on each answer of the older API before reading it. The tree
     * holds no body for it and its callers read everything they need themselves, so it only logs the answer.
     */
    public static void applyResponse(Context context, JSONObject response) {
        Log.d(TAG, "answer: " + response);
    }

    /**
     * Opens the address in the browser (or the app that takes it).
     */
    public static void openBrowser(Activity activity, String address) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
    }
}
