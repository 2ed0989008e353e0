/*
 * Stand-in for Google Sign-In's GoogleSignInOptions (play-services-auth, not served by Maven Central): the
 * options builder that the app calls. The stand-in client signs no one in, so the options are not kept.
 */
package com.google.android.gms.auth.api.signin;

import androidx.annotation.NonNull;

public class GoogleSignInOptions {

    private GoogleSignInOptions() {
    }

    public static final class Builder {

        public Builder() {
        }

        @NonNull
        public Builder requestEmail() {
            return this;
        }

        @NonNull
        public Builder requestProfile() {
            return this;
        }

        @NonNull
        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
