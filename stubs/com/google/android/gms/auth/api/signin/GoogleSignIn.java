/*
 * Stand-in for Google Sign-In's GoogleSignIn (play-services-auth, not served by Maven Central). Written from the
 * app's calls: it gives the client whose sign-in intent the app launches, reads that intent's result, and the
 * account signed in on the device; the stand-in sign-in screen never signs in, so the result is always a failed task
 * and no account is signed in.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

    private GoogleSignIn() {
    }

    @NonNull
    public static GoogleSignInClient getClient(@NonNull Activity activity, @NonNull GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    @NonNull
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(@Nullable Intent data) {
        return Task.failed(new Exception("Google sign-in was cancelled"));
    }

    @Nullable
    public static GoogleSignInAccount getLastSignedInAccount(@NonNull Context context) {
        return null;
    }
}
