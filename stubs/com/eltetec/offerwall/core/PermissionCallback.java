/*
 * Stand-in for the Eltetec offerwall SDK's PermissionCallback (the SDK is not served by Maven Central).
 */
package com.eltetec.offerwall.core;

public interface PermissionCallback {
    void onPermissionGranted();

    void onPermissionDenied();
}
