/*
 * Runs the start-up sequence and then leaves for either the main screen or an update page. On the
 * first start the permission panel must be confirmed, and on Android 13 and later the notification
 * request answered, before checkService runs; on later starts it runs at once. checkService asks
 * for the texts and the domain list, and the domain result leads to checkVersion, whose result
 * chooses between showUpdate and goMain. versionRequested splits network errors in two: before the
 * version request they lead to refreshDomains and then the version check, after it they show a
 * dialog that still leads to the main screen.
 */
package com.belnerix.bomtoon.lib.activity

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.belnerix.bomtoon.lib.R
import com.belnerix.bomtoon.lib.config.GlobalConfig
import com.belnerix.bomtoon.lib.config.GlobalParams
import com.belnerix.bomtoon.lib.config.Globals
import com.belnerix.bomtoon.lib.databinding.ActivitySplashBinding
import com.belnerix.bomtoon.lib.network.data.LocalizedText
import com.belnerix.bomtoon.lib.network.data.VersionData
import com.belnerix.bomtoon.lib.network.refreshDomains
import com.belnerix.bomtoon.lib.utils.EnDeUtils
import com.belnerix.bomtoon.lib.utils.Utils
import com.belnerix.bomtoon.lib.viewModel.SplashViewModel
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * The first screen: the permission panel on the first start, then the domain list, the localized
 * texts and the version check; it goes on to the main screen with the push or deep-link extras
 * that LaunchActivity forwarded, or offers the update that the server names.
 */
@AndroidEntryPoint
class SplashActivity : Hilt_SplashActivity() {

    private val viewModel: SplashViewModel by viewModels()
    private lateinit var binding: ActivitySplashBinding
    private var localized: LocalizedText? = null
    private var versionRequested = false

    /**
     * The callback ignores whether the permission was granted, so the start goes on either way.
     */
    private val notificationPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { checkService() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_splash)
        // Must run before initObserve and the preference read below, because GlobalConfig throws
        // until it has a context.
        GlobalConfig.setSharedPreferences(this)
        initObserve()

        // Only the confirm button sets this flag, so the panel keeps appearing until it is
        // confirmed once.
        if (GlobalConfig.getBooleanPreferences("pref_permission_info_confirm", false)) {
            checkService()
        } else {
            binding.layoutPermissionInfo.visibility = View.VISIBLE
            binding.btnPermissionConfirm.setOnClickListener {
                GlobalConfig.setBooleanPreferences("pref_permission_info_confirm", true)
                // The first start also asks for push consent on the main screen (PushFragmentDialog).
                GlobalConfig.setBooleanPreferences("pref_show_push_banner", true)
                binding.layoutPermissionInfo.visibility = View.GONE
                // POST_NOTIFICATIONS is a runtime permission only from Android 13, so older
                // versions go straight on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    notificationPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
                } else {
                    checkService()
                }
            }
        }
    }

    private fun initObserve() {
        // Used by the error and update dialogs; if the texts have not arrived, those dialogs fall
        // back to built-in strings.
        viewModel.localizedData.observe(this) { localized = it }
        viewModel.serviceDomainData.observe(this) { domain ->
            EnDeUtils.init(this)
            // Stored domains are encrypted; an empty value means none is stored, and it is passed
            // on without decrypting.
            val stored = GlobalConfig.getStringPreferences("pref_service_domain", "")
            val storedFlex = GlobalConfig.getStringPreferences("pref_flex_domain", "")
            DefaultDomainListener(
                if (stored == "") "" else EnDeUtils.decrypt(stored),
                if (storedFlex == "") "" else EnDeUtils.decrypt(storedFlex)
            ).invoke(domain)
            // checkVersion ignores every call after the first, so the domain result and the error
            // path send only one version request between them.
            checkVersion()
        }
        viewModel.versionData.observe(this) { version ->
            val data = version.data
            // Only hasNewApp == true offers an update; null data or a null flag goes to the main
            // screen.
            if (data?.hasNewApp == true) showUpdate(data) else goMain()
        }
        viewModel.showNetworkErrorAlert.observe(this) { message ->
            if (!versionRequested) {
                // Without the domain list the built-in domains are stored, and the start goes on.
                lifecycleScope.launch {
                    refreshDomains(this)
                    // Runs only after refreshDomains returns, because both calls share one
                    // coroutine.
                    checkVersion()
                }
            } else {
                // Prefers the server's localized version-error text and otherwise uses the view
                // model's message.
                val text = localized?.localized?.errorMsg?.err_versionInfo ?: message
                val dialog = Utils.showConfirmDialog(this, text) { di, _ ->
                    di.dismiss()
                    // A failed version check does not block the start: dismissing the dialog goes
                    // on to the main screen.
                    goMain()
                }
                dialog?.show()
                Utils.setDialogTextSize(dialog)
            }
        }
    }

    private fun checkService() {
        EnDeUtils.init(this)
        viewModel.getLocalizedText()
        viewModel.getServiceDomain(Globals.x_balcony_id)
    }

    private fun checkVersion() {
        if (versionRequested) return
        versionRequested = true
        binding.updateProgress.visibility = View.VISIBLE
        viewModel.getVersionData(GlobalParams().defaultParams(this))
    }

    /**
     * An update that may be passed offers both buttons; one that may not leaves only the update.
     */
    private fun showUpdate(data: VersionData) {
        binding.updateProgress.visibility = View.GONE
        val message = data.description ?: getString(R.string.update_context)
        val yes = localized?.localized?.update?.yes ?: getString(R.string.update)
        val no = localized?.localized?.update?.no ?: getString(R.string.update_pass)
        // With downloadType "DOWNLOAD" and a non-empty downloadPath, the download path opens; any
        // other case opens address. The splash then finishes.
        val openUpdate = { di: android.content.DialogInterface, _: Int ->
            di.dismiss()
            val address = if (data.downloadType == "DOWNLOAD" && !data.downloadPath.isNullOrEmpty()) data.downloadPath else data.address
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(address)))
            finish()
        }
        // isCancelable must be exactly true to offer the pass button; null counts as not passable.
        val dialog = if (data.isCancelable == true) {
            Utils.showAlertDialog(this, yes, no, message, openUpdate) { di, _ ->
                di.dismiss()
                goMain()
            }
        } else {
            Utils.showConfirmDialog(this, message, yes, openUpdate)
        }
        dialog?.show()
        Utils.setDialogTextSize(dialog)
    }

    private fun goMain() {
        val intent = Intent(this, RenewMainActivity::class.java)
        // Copies every extra of the launching intent, so push or deep-link data reaches the main
        // screen; null extras add nothing.
        this.intent.extras?.let { intent.putExtras(it) }
        startActivity(intent)
        // Zero for both animations makes the switch from splash to main appear immediate.
        overridePendingTransition(0, 0)
        // Finishing removes the splash, so pressing back on the main screen does not return here.
        finish()
    }
}
