package com.belnerix.bomtoon.lib.newcommon.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.belnerix.bomtoon.lib.StringRes;

/**
 * The network check before a list loads: without a connection the user is told so.
 */
public class NetworkUtil {

    /** Whether the device is connected; when not, a message says so. */
    public boolean checkNetwork(Activity activity) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        boolean connected = info != null && info.isConnected();
        if (!connected) {
            Toast.makeText(activity, StringRes.network_unavailable_message, Toast.LENGTH_SHORT).show();
        }
        return connected;
    }
}
