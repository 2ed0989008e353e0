/*
 * A started service that, when the app's task is removed, writes pending WebView cookies to
 * persistent storage and then stops itself.
 */
package com.belnerix.bomtoon.lib.utils

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.webkit.CookieManager

class OverviewFinishService : Service() {
    /**
     * Returning null means clients cannot bind.
     */
    override fun onBind(intent: Intent): IBinder? = null

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        CookieManager.getInstance().flush()
        stopSelf()
    }
}
