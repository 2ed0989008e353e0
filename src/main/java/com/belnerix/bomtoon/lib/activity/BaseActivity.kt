package com.belnerix.bomtoon.lib.activity

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Base64
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.lifecycleScope
import com.belnerix.bomtoon.lib.config.GlobalConfig
import com.belnerix.bomtoon.lib.config.Globals
import com.belnerix.bomtoon.lib.config.UserInfo
import com.belnerix.bomtoon.lib.database.PurchaseHistory
import com.belnerix.bomtoon.lib.network.data.PaymentData
import com.belnerix.bomtoon.lib.utils.BalconyLoginManager
import com.belnerix.bomtoon.lib.utils.BillingManager
import com.belnerix.bomtoon.lib.utils.EnDeUtils
import com.belnerix.bomtoon.lib.utils.Utils
import com.belnerix.bomtoon.lib.viewModel.BaseViewModel
import com.facebook.CallbackManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.navercorp.nid.NaverIdLoginSDK
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File

/**
 * Base of the current version's screens. It binds [layoutId], gives the screen its view model,
 * Play Billing and the purchase observers, and holds the navigation, push, login, share and
 * purchase members that the screens, AndroidBridge and Utils call. The open members are hooks:
 * a screen overrides them and calls super first.
 */
abstract class BaseActivity<B : ViewDataBinding, VM : BaseViewModel> : AppCompatActivity() {
    abstract val layoutId: Int
    abstract val viewModel: VM
    lateinit var binding: B
    lateinit var billingManager: BillingManager

    abstract fun initActivity()

    interface LoginResultCallback {
        fun onSuccess(id: String?, email: String?, name: String?, isSignIn: Boolean)
        fun onFail(message: String?)
    }

    private val loginManager = BalconyLoginManager()
    private var loginCallback: LoginResultCallback? = null
    private var facebookCallbackManager: CallbackManager? = null

    // Both sign-in results come back here; the stand-in services answer with a failure.
    private val googleSignInLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val account = GoogleSignIn.getSignedInAccountFromIntent(result.data)
            if (account.isSuccessful) {
                loginCallback?.onSuccess(account.result?.id, account.result?.email, account.result?.displayName, true)
            } else {
                loginCallback?.onFail(account.exception?.message)
            }
        }
    private val naverSignInLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK && NaverIdLoginSDK.getAccessToken() != null) {
                loginCallback?.onSuccess(NaverIdLoginSDK.getAccessToken(), null, null, true)
            } else {
                loginCallback?.onFail(NaverIdLoginSDK.getLastErrorDescription())
            }
        }

    /**
     * The file chooser that a page's WebView opens; the picked file goes to [fileChoose] (none when
     * cancelled). The result is read as FileChooserParams.parseResult reads it, which needs a
     * WebView provider that Robolectric does not have.
     */
    val fileChooserResult: ActivityResultLauncher<Intent>? =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            fileChoose(result.data?.data?.takeIf { result.resultCode == RESULT_OK }?.let { arrayOf(it) } ?: arrayOf())
        }

    /**
     * Storage is asked for only below API 29; from there on the app writes to its own cache.
     */
    val isFilePermissionGranted: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
                Utils.isPermissionGranted(this, arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, layoutId)
        binding.lifecycleOwner = this
        // One per screen: the shared instance kept the first screen and its database for good, to launch the
        // store's purchase screen from and to update.
        billingManager = BillingManager(this, viewModel.getDatabase())
        billingManager.initBillingClient(BillingReadyCallback())
        initPurchaseObserve()
        initActivity()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        facebookCallbackManager?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * A purchase goes: no failed purchase left (returnPaymentData) -> a trade reserved
     * (paymentSuccessData) -> Play Billing -> coins credited (transactionSuccessData) -> the result
     * page. A failed purchase left in the local history is recovered first.
     */
    private fun initPurchaseObserve() {
        viewModel.returnPaymentData().observe(this) { json ->
            val params = LinkedHashMap<String, String>()
            json.keys().forEach { params[it] = json.get(it).toString() }
            viewModel.getPaymentData(params)
        }
        viewModel.paymentSuccessData.observe(this) { payment ->
            val data = payment.data ?: PaymentData()
            billingManager.setCallback(BillingCallback(data, this))
            lifecycleScope.launch { startPurchaseFlow(data) }
        }
        viewModel.transactionSuccessData.observe(this) { transaction ->
            lifecycleScope.launch { PurchaseResultCoroutine(transaction, this@BaseActivity).execute() }
        }
        viewModel.transactionFailData.observe(this) { params ->
            purchaseError(BillingManager.ERROR_TRANSACTION, Bundle().apply { params.forEach { (k, v) -> putString(k, v) } })
        }
        viewModel.needRecoveryPurchase.observe(this) {
            if (it) lifecycleScope.launch { RecoveryPurchaseCoroutine(this@BaseActivity).execute() }
        }
        viewModel.needRecoveryItemList.observe(this) { list ->
            EnDeUtils.init(applicationContext)
            list.forEach { viewModel.getInquiryPurchase(EnDeUtils.decrypt(it.tradeId), it) }
        }
        viewModel.purchaseHistoryList.observe(this) { json ->
            val history = json.get("list") as PurchaseHistory
            // A trade the server has settled only needs its result page; otherwise the purchase is
            // checked with the store again (status 0) or its coins are asked for again.
            if (json.optString("status") == "COMPLETE") {
                lifecycleScope.launch { InquiryResultCoroutine(json, this@BaseActivity).execute() }
            } else {
                EnDeUtils.init(applicationContext)
                billingManager.setCallback(BillingCallback(PaymentData(tradeId = EnDeUtils.decrypt(history.tradeId), userId = history.userId, productCode = history.productName), this))
                lifecycleScope.launch {
                    if (history.consumeStatus == 0) billingManager.checkPurchase(history) else billingManager.checkHistory(history)
                }
            }
        }
        viewModel.needRefresh.observe(this) { if (it) refreshPage(false) }
        viewModel.showNetworkErrorAlert.observe(this) { message ->
            val dialog = Utils.showConfirmDialog(this, message) { di, _ -> di.dismiss() }
            dialog?.show()
            Utils.setDialogTextSize(dialog)
        }
    }

    open fun moveToTab(pageIndex: Int, url: String = "") {}
    open fun moveToPage(url: String) {}
    open fun moveToViewer(url: String) {}
    open fun moveToOfferwall() {}
    open fun refreshPage(isContinuing: Boolean, url: String = "") {}
    open fun openPostUrl(url: String, data: String) {}
    open fun requestPushKey(accessKey: String) {}
    open fun deletePush(accessKey: String) {}
    open fun loadLoginResult(url: String) {}
    open fun fileChoose(fileUris: Array<Uri>) {}

    fun goMainActivity(bundle: Bundle) {
        val intent = Intent(this, RenewMainActivity::class.java)
        intent.putExtras(bundle)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    fun goWebViewActivity(bundle: Bundle) = startActivity(Intent(this, WebViewActivity::class.java).putExtras(bundle))

    fun goViewerActivity(bundle: Bundle) = startActivity(Intent(this, ViewerActivity::class.java).putExtras(bundle))

    fun goFinishWebViewActivity(bundle: Bundle) {
        goWebViewActivity(bundle)
        finish()
    }

    fun goFinishViewerActivity(bundle: Bundle) {
        goViewerActivity(bundle)
        finish()
    }

    fun goOfferwallActivity() = startActivity(Intent(this, OfferwallActivity::class.java))

    fun goFinishOfferwallActivity() {
        goOfferwallActivity()
        finish()
    }

    /**
     * Counts the purchases left unfinished in the local history; any found start the recovery.
     */
    fun checkPurchaseHistory() {
        viewModel.getRecoveryPurchaseItemListSize(UserInfo.getUserId(this), null)
    }

    fun restartActivity() {
        val intent = Intent(this, RenewMainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }

    /**
     * The page's purchase request: the JSON holds the fields of the trade to reserve.
     */
    fun purchaseForGoogle(json: JSONObject) {
        viewModel.getRecoveryPurchaseItemListSize(UserInfo.getUserId(this), json)
    }

    fun purchaseError(responseCode: Int, params: Bundle?) {
        val message = when (responseCode) {
            BillingManager.ERROR_CANCEL -> "결제가 취소되었습니다."
            BillingManager.ERROR_PENDING -> "결제가 대기 중입니다. 잠시 후 다시 확인해 주세요."
            else -> "결제 중 오류가 발생했습니다. 잠시 후 다시 시도해 주세요."
        }
        val dialog = Utils.showConfirmDialog(this, message) { di, _ ->
            di.dismiss()
            refreshPage(false)
        }
        dialog?.show()
        Utils.setDialogTextSize(dialog)
    }

    fun recoveryPurchase(userId: Int) {
        viewModel.needRecoveryItemList(userId)
    }

    fun naverLogin(callback: LoginResultCallback) {
        loginCallback = callback
        loginManager.onNaverLogin(this, naverSignInLauncher)
    }

    fun googleLogin(callback: LoginResultCallback) {
        loginCallback = callback
        loginManager.onGoogleLogin(this, googleSignInLauncher)
    }

    fun facebookLogin(callback: LoginResultCallback) {
        loginCallback = callback
        facebookCallbackManager = loginManager.onFacebookLogin(this, callback)
    }

    /**
     * Shares the image of a data: URL (an epub page) through the system chooser.
     */
    fun shareEpub(dataUrl: String) {
        val bytes = Base64.decode(dataUrl.substringAfter(","), Base64.DEFAULT)
        lifecycleScope.launch { saveSharedBitmap(bytes, "share_${System.currentTimeMillis()}.jpg") }
    }

    /**
     * Saves the image at the JSON's url into the share cache and offers it to the system chooser.
     */
    fun shareDownload(json: JSONObject) = shareImage(json.optString("url"), "system", json.optString("message"))

    /**
     * Shares a comic's image with the JSON's message to the app named by its type.
     */
    fun comicShare(json: JSONObject) = shareImage(json.optString("url"), json.optString("type", "system"), json.optString("message"))

    private fun shareImage(url: String, type: String, message: String) {
        lifecycleScope.launch {
            val bitmap = withContext(Dispatchers.IO) { BitmapFromUrlCoroutine(url).execute() } ?: return@launch
            makeCacheDir("share_${System.currentTimeMillis()}.jpg", bitmap, type, message)
        }
    }

    suspend fun makeCacheDir(fileName: String, bitmap: Bitmap, type: String, message: String) {
        val dir = File(cacheDir, "share")
        dir.mkdirs()
        withContext(Dispatchers.IO) { ShareCacheCoroutine(File(dir, fileName), bitmap, this@BaseActivity, type, message).execute() }
    }

    /**
     * Sends the shared image to the package that the type names, or to the chooser.
     */
    fun shareAction(type: String, uri: Uri, message: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "image/*"
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.putExtra(Intent.EXTRA_TEXT, message)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        when (type) {
            "kakao" -> intent.setPackage("com.kakao.talk")
            "facebook" -> intent.setPackage("com.facebook.katana")
            "instagram" -> intent.setPackage("com.instagram.android")
            "twitter" -> intent.setPackage("com.twitter.android")
        }
        if (intent.`package` != null && !Utils.isAppInstalled(intent.`package`!!, this)) {
            intent.setPackage(null)
        }
        startActivity(Intent.createChooser(intent, null))
    }

    /**
     * Stores the built-in domains, encrypted, for a screen that found no domain.
     */
    fun setDefaultDomain() {
        GlobalConfig.setSharedPreferences(this)
        EnDeUtils.init(this)
        GlobalConfig.setStringPreferences("pref_service_domain", EnDeUtils.encrypt(Globals.bomtoon_base_url))
        GlobalConfig.setStringPreferences("pref_flex_domain", EnDeUtils.encrypt(Globals.bomtoon_flex_base_url))
    }

    fun moveToSettingPush() {
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
        startActivity(intent)
    }

    fun appCacheClear() {
        cacheDir.deleteRecursively()
    }

    fun appExternalCacheClear() {
        externalCacheDir?.deleteRecursively()
    }
}

