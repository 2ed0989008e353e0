/*
 * Asks the user to opt in to event push notifications and records the answer in shared preferences
 * through GlobalConfig. Agreeing only takes effect when Utils reports the notification permission
 * as granted. Otherwise an alert sends the user to the system notification settings, and the
 * result launcher checks the permission again on return. Agree and disagree both set
 * PREF_SEND_PUSH_DATA to true alongside the agree flag, show a timestamped toast and dismiss; the
 * close button dismisses without writing anything.
 */
package com.belnerix.bomtoon.lib.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.belnerix.bomtoon.lib.R
import com.belnerix.bomtoon.lib.config.GlobalConfig
import com.belnerix.bomtoon.lib.databinding.FragmentPushDialogBinding
import com.belnerix.bomtoon.lib.utils.Utils

class PushFragmentDialog : DialogFragment() {

    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the fragment is started. The callback ignores the result code and only checks the
     * permission again; if it is still denied, nothing is written and the dialog stays open.
     * Exceptions, such as requireContext on a detached fragment, are swallowed.
     */
    private val pushDialogResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            try {
                if (Utils.isPushPermissionGranted(requireContext())) {
                    // Repeats the agree button's writes and toast, because returning from the
                    // settings screen does not pass through that click handler.
                    GlobalConfig.setSharedPreferences(requireContext())
                    GlobalConfig.setStringPreferences("pref_is_agree_push", "true")
                    GlobalConfig.setBooleanPreferences("PREF_SEND_PUSH_DATA", true)

                    val message = "${Utils.nowTime()}\n이벤트 알림을 동의하셨습니다."
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()

                    dialog?.dismiss()
                }
            } catch (_: Exception) {
            }
        }

    lateinit var binding: FragmentPushDialogBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPushDialogBinding.inflate(inflater, container, false)

        try {
            val context = requireContext()
            // Prepared once, before any click handler writes preferences through GlobalConfig.
            GlobalConfig.setSharedPreferences(context)
            binding.llPushAgreeBtn.setOnClickListener {
                if (Utils.isPushPermissionGranted(requireContext())) {
                    GlobalConfig.setStringPreferences("pref_is_agree_push", "true")
                    GlobalConfig.setBooleanPreferences("PREF_SEND_PUSH_DATA", true)

                    val message = "${Utils.nowTime()}\n이벤트 알림을 동의하셨습니다."
                    Toast.makeText(this.context, message, Toast.LENGTH_SHORT).show()

                    dialog?.dismiss()
                } else {
                    // The alert's cancel button dismisses only the alert; the push dialog stays
                    // open so the user can choose again.
                    val dialog = AlertDialog.Builder(
                        activity,
                        R.style.alertDialogTheme
                    ).apply {
                        setTitle(R.string.app_name)
                        setMessage("기기알림 설정으로 이동합니다.\n알림을 허용해 주세요.")
                        setPositiveButton(R.string.ok) { _, _ ->
                            val intent = Intent().apply {
                                // Opens this app's own notification settings page, selected by the
                                // package name extra.
                                action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                                putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                            }
                            pushDialogResult.launch(intent)
                        }
                        setNegativeButton(R.string.cancel) { dialog, _ ->
                            dialog.dismiss()
                        }
                        setCancelable(true)
                    }.create()
                    dialog.show()
                    Utils.setDialogTextSize(dialog)
                }
            }

            binding.llPushDisagreeBtn.setOnClickListener {
                GlobalConfig.setStringPreferences("pref_is_agree_push", "false")
                // PREF_SEND_PUSH_DATA is set to true on refusal as well; only pref_is_agree_push
                // tells agreement from refusal.
                GlobalConfig.setBooleanPreferences("PREF_SEND_PUSH_DATA", true)

                val message = "${Utils.nowTime()}\n이벤트 알림을 거부하셨습니다."
                Toast.makeText(this.context, message, Toast.LENGTH_SHORT).show()

                dialog?.dismiss()
            }

            // Closing leaves both preferences unchanged.
            binding.ivPushCloseBtn.setOnClickListener {
                dialog?.dismiss()
            }

            dialog?.setCancelable(true)
        } catch (_: Exception) {
            // push dialog 문제 발생 - 처리할 내용 없음
        }

        return binding.root
    }

    /**
     * Removes the title bar and clears the window background, so only the layout itself is
     * visible.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        return dialog
    }

    /**
     * Commits with commitAllowingStateLoss, which doesn't throw when the host has already saved
     * its state, but the added dialog may be lost if that saved state is later restored.
     */
    fun showDialog(supportFragmentManager: FragmentManager, tag: String) {
        supportFragmentManager
            .beginTransaction()
            .add(this, tag)
            .commitAllowingStateLoss()
    }
}
