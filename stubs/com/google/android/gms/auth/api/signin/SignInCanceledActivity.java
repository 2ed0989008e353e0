/*
 * Part of the Google Sign-In stand-in (play-services-auth is not served by Maven Central): the screen that the
 * stand-in sign-in intent opens. It signs no one in: it finishes at once with RESULT_CANCELED.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.os.Bundle;

public class SignInCanceledActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
