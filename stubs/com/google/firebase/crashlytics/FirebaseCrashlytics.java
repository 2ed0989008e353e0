/*
 * Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics, which Maven Central does not
 * serve). Written from the app's calls. Nothing is reported: log lines go to the log under the tag
 * "FirebaseCrashlytics".
 */
package com.google.firebase.crashlytics;

import android.util.Log;

import androidx.annotation.NonNull;

public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    @NonNull
    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void log(@NonNull String message) {
        Log.i("FirebaseCrashlytics", message);
    }

    /** A key for the next crash report: logged only. */
    public void setCustomKey(@NonNull String key, @NonNull String value) {
        Log.i("FirebaseCrashlytics", key + "=" + value);
    }

    public void setCustomKey(@NonNull String key, int value) {
        Log.i("FirebaseCrashlytics", key + "=" + value);
    }
}
