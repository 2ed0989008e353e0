package com.belnerix.bomtoon.lib.util;

import android.util.Log;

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
}
