/*
 * Shared base for the app's tab fragments: subclasses supply their own back handling, and they can
 * map a page URL to a tab index or send the user back to the first tab. Tab URLs and the domain
 * come from the application singleton.
 */
package com.belnerix.bomtoon.lib.fragment

import androidx.fragment.app.Fragment

import com.belnerix.bomtoon.lib.BalconyApplication
import com.belnerix.bomtoon.lib.activity.RenewMainActivity

abstract class BaseFragment : Fragment() {
    abstract fun webViewBackPressed()

    /**
     * Checks the tabs in a fixed order (1, 2, 3, 4, then 0) by substring match, so the first tab
     * whose base URL appears in the URL wins; a URL under the novel base URL that does not contain
     * the cartoon base URL yields 2, and a URL matching none of them yields -1.
     */
    fun checkOtherPage(url: String): Int {
       val homeUrl = BalconyApplication.instance.getTabBaseUrl(0)
       val cartoonUrl = BalconyApplication.instance.getTabBaseUrl(1)
       val novelUrl = BalconyApplication.instance.getTabBaseUrl(2)
       val weekUrl = BalconyApplication.instance.getTabBaseUrl(3)
       val eventUrl = BalconyApplication.instance.getTabBaseUrl(4)
       return if (url.contains(cartoonUrl) || url.contains("$cartoonUrl?t=")) {
           1
       } else {
           if (url.contains(novelUrl) || url.contains("$novelUrl?t=")) {
               2
            } else {
                if (url.contains(weekUrl) || url.contains("$weekUrl?t=")) {
                    3
                } else {
                    if (url.contains(eventUrl)) {
                        4
                    } else {
                        // Home needs an exact match with tab 0's base URL, or a URL containing the
                        // domain plus "home/", or the home URL followed by "?t=".
                        if (url == homeUrl || url.contains("${BalconyApplication.instance.domain}home/") || url.contains("$homeUrl?t=")) 0 else -1
                    }
                }
            }
        }
    }

    fun goMain() {
        // If the host is not a RenewMainActivity, or the fragment is detached, the cast throws,
        // and the catch finishes the activity instead.
        try {
            val renewMainActivity = activity as RenewMainActivity
            renewMainActivity.moveToTab(0)
        } catch (e: Exception) {
            activity?.finish()
        }
    }

}
