package com.belnerix.bomtoon.lib.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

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

    /** dp in pixels on this screen. */
    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /** A text size in pixels as sp (the font scale counted); the viewers call it also as pxToDp. */
    public static float pxToSp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    /** The text-viewer margins of the lottery, banner and popup views: 16 dp from the left, 80 dp from the top. */
    public static int getLeftMargin(Activity activity) {
        return dpToPx(activity, 16);
    }

    public static int getTopMargin(Activity activity) {
        return dpToPx(activity, 80);
    }

    /** "yyyy-MM-dd" of today, the form parseDate reads. */
    public static String getToday() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** "yyyyMMdd" of today: the day a "not today" choice is kept under. */
    public static String getTodayDate() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public static String getTodayKey() {
        return getTodayDate();
    }

    /** Today as shown in titles, e.g. "12.17". */
    public static String getDisplayDate() {
        return new SimpleDateFormat("MM.dd", Locale.US).format(new Date());
    }

    /** The time shown on a notification, e.g. "14:05". */
    public static String getCurrentDate() {
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
    }

    /** A "yyyy-MM-dd" date; anything else gives today. */
    public static Date parseDate(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
        } catch (ParseException | RuntimeException e) {
            return new Date();
        }
    }

    /** The slide in from the left by the given dp, that a toggled menu plays (300 ms). */
    public static Animation createSlideAnimation(View view, int dp) {
        Animation animation = new TranslateAnimation(-dpToPx(view.getContext(), dp), 0, 0, 0);
        animation.setDuration(300);
        return animation;
    }

    /** The window before a full-screen video: no status bar, the screen kept on. */
    public static void prepareFullscreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** A short message (toast). */
    public static void showMessage(Context context, String message) {
        if (message != null && !message.isEmpty()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showResourceMessage(Context context, int messageRes) {
        Toast.makeText(context, messageRes, Toast.LENGTH_SHORT).show();
    }

    /** A message with an OK button. */
    public static void showAlert(Activity activity, String message) {
        showAlertDialog(activity, message, null);
    }

    /** A message with an OK button that runs the listener; not cancellable. */
    public static void showAlertDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setCancelable(false)
                .show();
    }

    /** A question with OK (runs the listener) and Cancel. */
    public static void showConfirmDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
