/*
 * Stand-in for the Eltetec offerwall SDK's DeviceChecker (the SDK is not served by Maven Central): none of the
 * vendor-specific device layouts applies to the stand-in, so every check is false.
 */
package com.eltetec.offerwall.core;

import android.content.Context;

public final class DeviceChecker {

    private DeviceChecker() {
    }

    public static boolean supportsAdPoint(Context context) {
        return false;
    }

    public static boolean hasExtendedLayout(Context context) {
        return false;
    }

    public static boolean hasSimpleLayout(Context context) {
        return false;
    }

    public static boolean usesTicketHeader(Context context) {
        return false;
    }
}
