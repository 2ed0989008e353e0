/*
 * Stand-in for Naver Login's NaverIdLoginSDK (com.navercorp.nid, not served by Maven Central). Written from the
 * app's calls. The sign-in service is not rebuilt: authenticate launches NidLoginCanceledActivity, which ends at
 * once with RESULT_CANCELED, so the caller's launcher callback gets a cancelled sign-in and no account: there is
 * never an access token, and the last error is the cancel.
 */
package com.navercorp.nid;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class NaverIdLoginSDK {

    private NaverIdLoginSDK() {
    }

    public static void authenticate(@NonNull Context context, @NonNull ActivityResultLauncher<Intent> launcher) {
        launcher.launch(new Intent(context, NidLoginCanceledActivity.class));
    }

    @Nullable
    public static String getAccessToken() {
        return null;
    }

    @NonNull
    public static String getLastErrorDescription() {
        return "user_cancel";
    }
}
