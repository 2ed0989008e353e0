/*
 * Stand-in for TedPermission (gun0912.ted:tedpermission), which Maven Central does not serve: only the builder calls
 * of lib/SplashActivity.java. check() asks as the library does, through the system's permission request (here on the
 * calling activity, through its activity result registry, where the library starts a screen of its own), and hands
 * the answer to the listener: granted when every permission is (at once when all are already), else denied with
 * those that are not. It shows no dialog (the library shows the denied title and message with a button to the app's
 * settings before it answers denied).
 */
package com.gun0912.tedpermission;

import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.ArrayList;
import java.util.Map;

public final class TedPermission {

    private TedPermission() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PermissionListener listener;
        private String[] permissions = new String[0];
        private ActivityResultLauncher<String[]> request;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setDeniedTitle(CharSequence title) {
            return this;
        }

        public Builder setDeniedMessage(CharSequence message) {
            return this;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public void check() {
            request = ((ComponentActivity) context).getActivityResultRegistry().register("TedPermission",
                    new ActivityResultContracts.RequestMultiplePermissions(), this::answer);
            request.launch(permissions);
        }

        private void answer(Map<String, Boolean> granted) {
            request.unregister();
            ArrayList<String> denied = new ArrayList<>();
            for (String p : permissions) {
                if (!Boolean.TRUE.equals(granted.get(p))) {
                    denied.add(p);
                }
            }
            if (denied.isEmpty()) {
                listener.onPermissionGranted();
            } else {
                listener.onPermissionDenied(denied);
            }
        }
    }
}
