/*
 * Stand-in for Google Sign-In's GoogleSignInClient (play-services-auth, not served by Maven Central). The
 * sign-in service is not rebuilt: the sign-in intent opens SignInCanceledActivity, which ends at once with
 * RESULT_CANCELED, so the caller's result callback gets a cancelled sign-in and no account.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

public class GoogleSignInClient {
    private final Activity activity;

    GoogleSignInClient(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    public Intent getSignInIntent() {
        return new Intent(activity, SignInCanceledActivity.class);
    }
}
