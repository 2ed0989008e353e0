/*
 * Stand-in for Google Sign-In's GoogleSignIn (play-services-auth, not served by Maven Central). Written from the
 * app's calls: it gives the client whose sign-in intent the app launches.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;

import androidx.annotation.NonNull;

public final class GoogleSignIn {

    private GoogleSignIn() {
    }

    @NonNull
    public static GoogleSignInClient getClient(@NonNull Activity activity, @NonNull GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }
}
