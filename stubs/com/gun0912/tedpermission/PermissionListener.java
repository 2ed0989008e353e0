/*
 * Stand-in for TedPermission (gun0912.ted:tedpermission), which Maven Central does not serve: the result listener
 * that lib/SplashActivity.java gives it.
 */
package com.gun0912.tedpermission;

import java.util.ArrayList;

public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
