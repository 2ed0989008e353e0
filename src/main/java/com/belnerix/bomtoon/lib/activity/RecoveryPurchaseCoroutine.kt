/*
 * Starts purchase recovery for the stored user id. In a WebViewActivity it first shows a confirm
 * dialog saying a purchase is in progress, and recovers only when the dialog's button is pressed.
 */
package com.belnerix.bomtoon.lib.activity

import com.belnerix.bomtoon.lib.config.UserInfo
import com.belnerix.bomtoon.lib.utils.Utils

class RecoveryPurchaseCoroutine(private val activity: BaseActivity<*, *>) {
    suspend fun execute() {
        // Any exception, including one from building or showing the dialog, is silently swallowed.
        try {
            if (activity is WebViewActivity) {
                val dialog =
                    Utils.showConfirmDialog(activity, "결제 진행 중인 상품이 있습니다. " + "잠시만 기다려주세요.") { dialog, which ->
                        dialog.dismiss()
                        activity.recoveryPurchase(UserInfo.getUserId(activity))
                    }
                dialog?.show()
                Utils.setDialogTextSize(dialog)
            } else {
                // Any other activity recovers at once, without a dialog.
                activity.recoveryPurchase(UserInfo.getUserId(activity))
            }
        } catch (e: Exception) {
        }
    }
}
