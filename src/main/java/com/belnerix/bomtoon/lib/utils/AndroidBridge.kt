/*
 * Exposes native actions to JavaScript running in a web view, with one bridge object per activity
 * and web view. Page scripts call its annotated methods, which parse their string or JSON
 * arguments. Most then post the real work to the activity's main looper, because bridge calls
 * arrive on a background thread of the web view. That work goes to the activity, to dialogs and
 * intents from Utils, or to shared state in GlobalConfig preferences, UserInfo and the
 * BalconyApplication instance. A few methods return a value synchronously to the script, and
 * several of them read or write preferences.
 */
package com.belnerix.bomtoon.lib.utils

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import com.belnerix.bomtoon.lib.BalconyApplication
import com.belnerix.bomtoon.lib.R
import com.belnerix.bomtoon.lib.activity.BaseActivity
import com.belnerix.bomtoon.lib.activity.RenewMainActivity
import com.belnerix.bomtoon.lib.activity.ViewerActivity
import com.belnerix.bomtoon.lib.config.GlobalConfig
import com.belnerix.bomtoon.lib.config.GlobalParams
import com.belnerix.bomtoon.lib.config.Globals
import com.belnerix.bomtoon.lib.config.UserInfo
import com.belnerix.bomtoon.lib.utils.Utils.getActivity
import org.json.JSONObject

/**
 * Holds the hosting activity and its web view. Each bridge method reaches the activity's own
 * helpers through getActivity(mActivity) with a safe call, so a null result silently skips the
 * action instead of throwing.
 */
class AndroidBridge(val mActivity: Activity, val webView: BalconyWebView) {

    /**
     * Starts a Naver login on the main thread and, on success, loads a callback URL built from the
     * returned account data, the provider name and the page-supplied callbackUrl.
     */
    @JavascriptInterface
    public fun jsNaverLogin(callbackUrl: String) {

        Handler(mActivity.mainLooper).post(Runnable {

            getActivity(mActivity)?.naverLogin(object : BaseActivity.LoginResultCallback {
                override fun onSuccess(id: String?, email: String?, nickname: String?, is_signup: Boolean) {
                    // The sign-up flag travels in the callback URL as "Y" or "N". A null id, email
                    // or nickname becomes the text "null" through toString().
                    val signUp = if (is_signup) "Y" else "N"
                    GlobalParams().apply {
                         val url = getLoginCallbackUrl(email.toString(), id.toString(), nickname.toString(), "naver", signUp, callbackUrl)
                         getActivity(mActivity)?.loadLoginResult(url)
                    }
                }

                override fun onFail(msg: String?) {

                }

            })
        })
    }

    /**
     * Does the same as the Naver login with the provider name "facebook". A failure message, when
     * present, is shown in a confirm dialog that only dismisses itself.
     */
    @JavascriptInterface
    public fun jsFaceBookLogin(callbackUrl: String) {
        Handler(mActivity.mainLooper).post {
            getActivity(mActivity)?.facebookLogin(object : BaseActivity.LoginResultCallback {
                override fun onSuccess(id: String?, email: String?, nickname: String?, is_signup: Boolean) {
                    val signUp = if (is_signup) "Y" else "N"
                    GlobalParams().apply {
                        val url = getLoginCallbackUrl(email.toString(), id.toString(), nickname.toString(), "facebook", signUp, callbackUrl)
                        getActivity(mActivity)?.loadLoginResult(url)
                    }
                }

                override fun onFail(msg: String?) {
                    msg?.let {
                        val confirmDialog = Utils.showConfirmDialog(mActivity, msg.toString(), DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                        confirmDialog?.show()
                        Utils.setDialogTextSize(confirmDialog)
                    }
                }
            })
        }
    }

    /**
     * Does the same as the Naver login with the provider name "google", passing the returned name
     * as the nickname.
     */
    @JavascriptInterface
    public fun jsGoogleLogin(callbackUrl: String) {
        Handler(mActivity.mainLooper).post(Runnable {
            getActivity(mActivity)?.googleLogin(object : BaseActivity.LoginResultCallback {
                override fun onSuccess(id: String?, email: String?, name: String?, is_signup: Boolean) {
                    val signUp = if (is_signup) "Y" else "N"
                    GlobalParams().apply {
                        val url = getLoginCallbackUrl(email.toString(), id.toString(), name.toString(), "google", signUp, callbackUrl)
                        getActivity(mActivity)?.loadLoginResult(url)
                    }
                }

                override fun onFail(msg: String?) {

                }
            })
        })
    }

    /**
     * Requests a push key only when the PREF_SEND_PUSH_DATA preference is true. The preference
     * defaults to false, so nothing is requested until it has been stored as true.
     */
    @JavascriptInterface
    public fun jsRequestPushKey(accessKey: String) {
        Handler(mActivity.mainLooper).post(Runnable {

            if (GlobalConfig.getBooleanPreferences("PREF_SEND_PUSH_DATA", false)) {
                getActivity(mActivity)?.requestPushKey(accessKey)
            }

        })
    }

    @JavascriptInterface
    public fun jsDeletePush(accessKey: String) {
        Handler(mActivity.mainLooper).post(Runnable {

            getActivity(mActivity)?.deletePush(accessKey)

        })
    }

    /**
     * Expects JSON with "ok" and "message" strings. Parsing happens on the calling thread before
     * posting, so malformed JSON or a missing key throws a JSONException back to the bridge call
     * and no dialog is shown.
     */
    @JavascriptInterface
    public fun jsConfirm(json: String) {

        val jsonObject = JSONObject(json)
        val okText = jsonObject.getString("ok")
        val msg = jsonObject.getString("message")

        Handler(mActivity.mainLooper).post(Runnable {

            val confirmDialog = Utils.showConfirmDialog(mActivity, msg, okText, DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
            confirmDialog?.show()
            Utils.setDialogTextSize(confirmDialog)
        })
    }

    // 브라우저 열기
    @JavascriptInterface
    public fun jsBrowserAction(json: String) {

        val jsonObject = JSONObject(json)
        val okText = jsonObject.getString("ok")
        val msg = jsonObject.getString("message")
        val cancelText = jsonObject.getString("cancel")
        val openUrl = jsonObject.getString("url")

        Handler(mActivity.mainLooper).post(Runnable {

            val alertDialog = Utils.showAlertDialog(mActivity, okText, cancelText, msg, DialogInterface.OnClickListener { dialog, which ->

                dialog.dismiss()

                // If no activity can handle the URL, or starting it throws, the error is caught
                // and a fixed retry message is shown instead.
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(openUrl))
                    mActivity.startActivity(intent)
                } catch (e: Exception) {
                    val confirmDialog = Utils.showConfirmDialog(mActivity, "잠시 후 다시 시도해 주세요.", DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                    confirmDialog?.show()
                    Utils.setDialogTextSize(confirmDialog)
                }

            }, DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
            })
            alertDialog?.show()
            Utils.setDialogTextSize(alertDialog)
        })
    }

    /**
     * Opens the URL directly with ACTION_VIEW and no confirmation. Any exception from starting the
     * activity produces the same retry dialog as jsBrowserAction.
     */
    @JavascriptInterface
    public fun jsOpenBrowser(url: String) {
        Handler(mActivity.mainLooper).post(Runnable {
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                mActivity.startActivity(intent)
            } catch (e: Exception) {
                val confirmDialog = Utils.showConfirmDialog(mActivity, "잠시 후 다시 시도해 주세요.", DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                confirmDialog?.show()
                Utils.setDialogTextSize(confirmDialog)
            }
        })
    }

    // 웹뷰 열기
    @JavascriptInterface
    public fun jsWebviewAction(json: String) {

        val jsonObject = JSONObject(json)
        val okText = jsonObject.getString("ok")
        val msg = jsonObject.getString("message")
        val cancelText = jsonObject.getString("cancel")
        val openUrl = jsonObject.getString("url")

        Handler(mActivity.mainLooper).post(Runnable {

            val alertDialog = Utils.showAlertDialog(mActivity, okText, cancelText, msg, DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()

                val bundle = Bundle()
                bundle.putString("extra_open_url", openUrl)
                getActivity(mActivity)?.goWebViewActivity(bundle)

            }, DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
            })
            alertDialog?.show()
            Utils.setDialogTextSize(alertDialog)
        })
    }

    // 페이지 이동
    @JavascriptInterface
    public fun jsMoveToPage(url: String) {
        Handler(mActivity.mainLooper).post(Runnable {
            getActivity(mActivity)?.moveToPage(url)
        })
    }

    // 뷰어 페이지 이동
    @JavascriptInterface
    public fun jsViewerPage(url: String) {
        Handler(mActivity.mainLooper).post(Runnable {
            getActivity(mActivity)?.moveToViewer(url)
        })
    }

    /**
     * The bridge selects between this method and the one-argument jsViewerPage by argument count.
     * This version passes the URL and the viewer flag as bundle extras to goViewerActivity rather
     * than calling moveToViewer.
     */
    @JavascriptInterface
    public fun jsViewerPage(url: String, isViewer: Boolean) {
        Handler(mActivity.mainLooper).post(Runnable {

            val bundle = Bundle()
            bundle.putBoolean("extra_is_viewer", isViewer)
            bundle.putString("extra_open_url", url)

            getActivity(mActivity)?.goViewerActivity(bundle)
        })
    }

    @JavascriptInterface
    public fun jsMoveToTab(index: Int, url: String) {
        Handler(mActivity.mainLooper).post(Runnable {
            getActivity(mActivity)?.moveToTab(index, url)
        })
    }

    // 새로운 웹뷰로 POST 요청 열기
    @JavascriptInterface
    public fun jsOpenPostUrl(url: String, json: String) {
        Handler(mActivity.mainLooper).post(Runnable {

            if ("null" == json) {
                Toast.makeText(mActivity, "잠시 후 다시 시도해 주세요.", Toast.LENGTH_SHORT).show()
            } else {
                getActivity(mActivity)?.openPostUrl(url, json)
            }

        })
    }

    // 네이티브 백버튼 이벤트
    @JavascriptInterface
    public fun jsGoBackPage() {
        Handler(mActivity.mainLooper).post(Runnable {
            getActivity(mActivity)?.onBackPressedDispatcher?.onBackPressed()

        })
    }

    @JavascriptInterface
    public fun jsOfferwall() {
        Handler(mActivity.mainLooper).post(Runnable {
            getActivity(mActivity)?.moveToOfferwall()

        })
    }

    /**
     * Stores the numeric user id in UserInfo on the main thread, with the activity passed as
     * context.
     */
    @JavascriptInterface
    public fun jsSetUserInfo(uid: Int) {
        Handler(mActivity.mainLooper).post(Runnable {
            UserInfo.setUserId(uid, mActivity)
        })
    }

    // 구글 플레이 결제 실행
    @JavascriptInterface
    public fun jsGooglePurchase(data: String) {

        // 플레이 스토어에서만 사용
        if (mActivity!!.packageName != "com.belnerix.bomtoon.playstore") return

        Handler(mActivity.mainLooper).post(Runnable {
            try {
                val json = JSONObject(data)
                getActivity(mActivity)?.purchaseForGoogle(json)
            } catch (e: Exception) {
            }
        })
    }

    /**
     * Unlike most methods, this is not posted to the main looper; the toast is created on the
     * thread that invoked the bridge.
     */
    @JavascriptInterface
    public fun jsShowToast(message: String) {
        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Returns the application's version string synchronously to the calling script.
     */
    @JavascriptInterface
    public fun jsSendVersion(): String {
        return BalconyApplication.getInstance().appVersion
    }

    /**
     * Runs on the calling thread. It clears the app cache, then the external cache, then shows a
     * toast, and skips all three while the activity is finishing.
     */
    @JavascriptInterface
    public fun jsClearCache() {
        if (!mActivity.isFinishing) {
            getActivity(mActivity)?.appCacheClear()
            getActivity(mActivity)?.appExternalCacheClear()
            Toast.makeText(mActivity, mActivity.getString(R.string.cash_clear), Toast.LENGTH_SHORT).show()
        }
    }

    @JavascriptInterface
    public fun jsShare(urlString: String) {
        Handler(mActivity.mainLooper).post(Runnable {

            // A "data:" prefix marks inline content, which goes to shareEpub. Any other string is
            // shared as plain text through a system chooser with no title.
            if (urlString!!.startsWith("data:")) {
                getActivity(mActivity)?.shareEpub(urlString)
            } else {
                // webview web share
                val share = Intent(Intent.ACTION_SEND)
                share.type = "text/plain"
                share.putExtra(Intent.EXTRA_TEXT, urlString)

                mActivity.startActivity(Intent.createChooser(share, null))
            }
        })
    }

    /**
     * Parses the JSON inside the posted block, so a malformed string throws on the main thread
     * rather than back to the script; jsComicShare follows the same pattern.
     */
    @JavascriptInterface
    public fun jsShareExtention(jsonString: String) {
        Handler(mActivity.mainLooper).post(Runnable {

            val json = JSONObject(jsonString)
            getActivity(mActivity)?.shareDownload(json)
        })
    }

    @JavascriptInterface
    public fun jsComicShare(jsonString: String) {
        Handler(mActivity.mainLooper).post(Runnable {

            val json = JSONObject(jsonString)
            getActivity(mActivity)?.comicShare(json)
        })
    }

    /**
     * Below API 33 this asks NotificationManagerCompat whether notifications are enabled. From API
     * 33 on, it checks the POST_NOTIFICATIONS runtime permission. The result is cached in UserInfo
     * and also returned synchronously.
     */
    @JavascriptInterface
    public fun jsIsPushGranted(): Boolean {
        val isEnabled = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) NotificationManagerCompat.from(mActivity).areNotificationsEnabled()
            else if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) true else false
        UserInfo.setIsPushGranted(isEnabled)
        return isEnabled
    }

    @JavascriptInterface
    public fun jsPushSetting() {
        Handler(mActivity.mainLooper).post(Runnable {
            getActivity(mActivity)?.moveToSettingPush()
        })
    }

    /**
     * Opens the main activity with an empty bundle, so no extras are passed.
     */
    @JavascriptInterface
    public fun jsHome() {

        Handler(mActivity.mainLooper).post(Runnable {
            val bundle = Bundle()
            getActivity(mActivity)?.goMainActivity(bundle)
        })
    }

    // 구글 결제 복원
    @JavascriptInterface
    public fun jsPurchaseRecovery() {

        Handler(mActivity.mainLooper).post(Runnable {
            getActivity(mActivity)?.checkPurchaseHistory()
        })
    }

    /**
     * Returns Globals.x_platform synchronously so the page can tell which platform build it runs
     * in.
     */
    @JavascriptInterface
    public fun jsAppType(): String {
        return Globals.x_platform
    }

    @JavascriptInterface
    public fun jsLightControl(value: Int): Unit {

        // Clamps the requested level before storing it. Values below 10 become 0 and values above
        // 100 become 100: 5 stores 0 and sets window brightness 0.0, and 150 stores 100 and sets
        // 1.0.
        var brightness = value
        if (brightness < 10) {
            brightness = 0
        } else if (brightness > 100) {
            brightness = 100
        }

        Handler(mActivity!!.mainLooper).post(Runnable {

            GlobalConfig.setSharedPreferences(mActivity!!)
            GlobalConfig.setIntPreferences("textviewer_bright_index", brightness)

            // The check uses the raw argument, not the clamped value. For exactly 50 only the
            // preference is saved and the window brightness stays unchanged; 60 stores 60 and
            // applies 0.6.
            if (value != 50) {

                val lp = mActivity.window.attributes
                lp.screenBrightness = brightness.toFloat() / 100.0f
                mActivity.window.attributes = lp
            }
        })
    }

    /**
     * Returns the level stored by jsLightControl, or 50 when none has been stored. The preferences
     * are bound to the activity before the read, as in the other preference calls here.
     */
    @JavascriptInterface
    public fun jsGetDeviceBrightness(): Int {

        GlobalConfig.setSharedPreferences(mActivity)

        return GlobalConfig.getIntPreferences("textviewer_bright_index", 50)
    }

    @JavascriptInterface
    public fun jsAutoControll() {
        Handler(mActivity.mainLooper).post(Runnable {

            val layoutParams = mActivity.window.attributes
            // A negative screenBrightness clears the window override, so the screen follows the
            // system brightness setting again.
            layoutParams.screenBrightness = -1.0f
            mActivity.window.attributes = layoutParams
        })
    }

    @JavascriptInterface
    public fun jsAutoControll(isAuto: Boolean) {
        Handler(mActivity.mainLooper).post(Runnable {

            // 설정 저장
            GlobalConfig.setSharedPreferences(mActivity)
            GlobalConfig.setBooleanPreferences("viewer_brightness_auto", isAuto)

            // Saves the auto flag in every case but resets the window brightness only when it is
            // true. Passing false leaves whatever brightness the window currently has.
            if (isAuto) {
                val layoutParams = mActivity.window.attributes
                layoutParams.screenBrightness = -1.0f
                mActivity.window.attributes = layoutParams
            }
        })
    }

    @JavascriptInterface
    public fun jsScreenAlwaysOnMode(isOn: Boolean) {
        Handler(mActivity.mainLooper).post(Runnable {

            // 설정 저장
            GlobalConfig.setSharedPreferences(mActivity)
            GlobalConfig.setBooleanPreferences("viewer_screen_always_on", isOn)

            // FLAG_KEEP_SCREEN_ON is added or cleared on this activity's window only, after the
            // choice has been saved for later reads.
            if (isOn) {
                mActivity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            } else {
                mActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        })
    }

    @JavascriptInterface
    public fun jsControlGestureMode(isOn: Boolean) {

        Handler(mActivity.mainLooper).post(Runnable {

            // 설정 저장
            GlobalConfig.setSharedPreferences(mActivity)
            GlobalConfig.setBooleanPreferences("viewer_gesture_mode", isOn)

            // The preference is saved for any activity, but the live gesture change is applied
            // only when the host is a ViewerActivity.
            when (mActivity) {
                is ViewerActivity -> {
                    mActivity.controlGestureMode(isOn)
                }
            }
        })
    }

    /**
     * Sets the application-wide epub viewer flag to true directly on the calling thread; nothing
     * in this class sets it back to false.
     */
    @JavascriptInterface
    public fun jsIsViewerPage() {
        BalconyApplication.getInstance().setIsEpubViewer(true)
    }

    @JavascriptInterface
    public fun jsTabCover(isCover: Boolean) {
        Handler(mActivity.mainLooper).post(Runnable {

            if (mActivity is RenewMainActivity) {

            } else {

            }
        })
    }

    @JavascriptInterface
    public fun jsTabGone(isGone: Boolean) {

        Handler(mActivity.mainLooper).post(Runnable {
            if (mActivity is RenewMainActivity) {

            } else {

            }
        })
    }

    //활성화된 엑티비티를 종료 및 메인 복귀
    @JavascriptInterface
    public fun jsFinishActivity() {
        Handler(mActivity.mainLooper).post(Runnable {
            try {
                if (mActivity is RenewMainActivity) {
                } else {
                    mActivity.finish()
                }

            } catch (e: Exception) {

            }
        })
    }

    // 메인 화면으로 이동
    @JavascriptInterface
    public fun jsLogoEvent() {
        Handler(mActivity.mainLooper).post(Runnable {
            try {
                when (mActivity) {
                    is RenewMainActivity -> {
                        // Only RenewMainActivity reacts, by returning to its main content; other
                        // hosts ignore the call.
                        mActivity.goToMain()
                    }
                }

            } catch (e: Exception) {

            }
        })
    }

    @JavascriptInterface
    public fun jsGoBackRefresh() {
        Handler(mActivity.mainLooper).post(Runnable {
            try {
                if (mActivity is RenewMainActivity) {
                } else {
                    // 백버튼 동작 시 리프래쉬 실행 조건
                    BalconyApplication.getInstance().finishAndRefresh = true

                    mActivity.finish()
                }

            } catch (e: Exception) {

            }
        })
    }

    @JavascriptInterface
    public fun jsGoBackUrl(url: String) {
        Handler(mActivity.mainLooper).post(Runnable {
            try {
                if (mActivity is RenewMainActivity) {

                } else {

                    // A bare "/" restores the last visited tab from "pref_last_visit_page",
                    // defaulting to 0, and loads that tab's main URL.
                    if (url == "/") {
                        val tabIndex = GlobalConfig.getIntPreferences("pref_last_visit_page", 0)
                        getActivity(mActivity)?.moveToTab(tabIndex, Utils.getMainUrl(tabIndex))
                    }else if(url.contains("/bom/comic")) {
                        getActivity(mActivity)?.moveToTab(0, Utils.getMainUrl(0))
                    }else if(url.contains("/bom/cartoon")) {
                        getActivity(mActivity)?.moveToTab(1, Utils.getMainUrl(1))
                    }else if(url.contains("/bom/novel")) {
                        getActivity(mActivity)?.moveToTab(2, Utils.getMainUrl(2))
                    }else if(url.contains("/play")) {
                        getActivity(mActivity)?.moveToTab(3, Utils.getMainUrl(3))
                    }else if(url.contains("/my/mypage")) {
                        getActivity(mActivity)?.moveToTab(4, Utils.getMainUrl(4))
                    }else {
                        // Any unmatched URL is stored on the application as finishAndLoadUrl
                        // before this activity finishes.
                        BalconyApplication.getInstance().finishAndLoadUrl = url
                        mActivity.finish()
                    }
                }

            } catch (e: Exception) {

            }
        })
    }


    /**
     * The no-argument overload just finishes any host other than RenewMainActivity, without
     * storing a URL or a refresh flag.
     */
    @JavascriptInterface
    public fun jsGoBackUrl() {
        Handler(mActivity.mainLooper).post(Runnable {
            try {
                if (mActivity is RenewMainActivity) {
                } else {
                    mActivity.finish()
                }
            } catch (e: Exception) {

            }
        })
    }


    @JavascriptInterface
    public fun jsZoomIn() {
        // Zoom is enabled only when the host is a ViewerActivity; other hosts ignore the call and
        // exceptions are swallowed.
        Handler(mActivity.mainLooper).post(Runnable {
            try {
                when (mActivity) {
                    is ViewerActivity -> {
                        mActivity.enableZoom()
                    }
                }
            } catch (e: Exception) {

            }
        })
    }

    @JavascriptInterface
    public fun jsRefreshTab(index : Int) {
        Handler(mActivity.mainLooper).post(Runnable {

            // Records on the application instance that the tab at this index needs a refresh; the
            // posted block does not reload anything itself.
            BalconyApplication.getInstance().apply {
                setNeedTabRefresh(true, index)
            }
        })
    }

    @JavascriptInterface
    public fun jsIsUpdated(newUpdated: Boolean) {
        Handler(mActivity.mainLooper).post(Runnable {
            try {
                // UserInfo.isUpdated is written only when the value changes. RenewMainActivity
                // still gets showNewIcon on every call, changed or not.
                if (UserInfo.isUpdated != newUpdated) {
                    UserInfo.isUpdated = newUpdated
                }

                when (mActivity) {
                    is RenewMainActivity -> {
                        mActivity.showNewIcon()
                    }
                }

            } catch (e: Exception) {

            }
        })
    }

    @JavascriptInterface
    fun plusAppInflowEvent(url: String) {
        try {

            // When the running app already has the fixed target package name, only a dialog is
            // shown. Otherwise the launcher intent for that package decides the path.
            if ("com.belnerix.bomtoon.plus" == BalconyApplication.getInstance().packageName) {
                Handler(mActivity.mainLooper).post(Runnable {

                    val confirmDialog = Utils.showConfirmDialog(mActivity, "이미 이용중입니다. 플러스 앱의 많은 혜택을 누려보세요!", DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                    confirmDialog?.show()
                    Utils.setDialogTextSize(confirmDialog)
                })
            } else {
                val launchIntent = mActivity.packageManager.getLaunchIntentForPackage("com.belnerix.bomtoon.plus")

                if (launchIntent == null) {

                    val intent: Intent = if (!url.startsWith("https") && !url.startsWith("http")) {
                        Intent(Intent.ACTION_VIEW, Uri.parse("https://$url"))
                    } else {
                        Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    }
                    mActivity.startActivity(intent)
                } else {

                    // The launch intent for the other package is started in a new task. Unlike the
                    // dialog branch, both startActivity calls run on the calling thread, and any
                    // exception is dropped.
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    mActivity.startActivity(launchIntent)
                }
            }
        } catch (e: java.lang.Exception) {
        }
    }


    @JavascriptInterface
    public fun jsEmailLogin() : String {

        // Reads the stored user_id and user_password, then removes both keys before building the
        // reply. A second call therefore returns "{}".
        GlobalConfig.setSharedPreferences(mActivity)
        val userId = GlobalConfig.getStringPreferences("user_id", "")
        val userPassword = GlobalConfig.getStringPreferences("user_password", "")

        GlobalConfig.removeSharedPreferences("user_id")
        GlobalConfig.removeSharedPreferences("user_password")

        val json = JSONObject()

        // The email and pwd fields are added only when both stored values are non-empty; otherwise
        // the script receives an empty JSON object.
        if("" != userId && "" != userPassword) {
            json.put("email", userId)
            json.put("pwd" , userPassword)
        }

        return json.toString()
    }

    @JavascriptInterface
    public fun jsUserJoin(data: String) {
    }

}
