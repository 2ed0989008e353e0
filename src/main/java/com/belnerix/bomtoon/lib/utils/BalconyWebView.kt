/*
 * Provides a WebView subclass that sets itself up for the app's web pages and connects page events
 * to native Android behavior. The constructors enable cookies. The host must call setActivity
 * before initSetting, which installs the settings, a custom user agent, BalconyWebViewClient, a
 * WebChromeClient and a script bridge. Links with non-web schemes become Android intents, while
 * web URLs, history changes and finished loads go to an optional WebViewListener. JavaScript
 * alerts, confirms, popups and file pickers are shown natively; .docx downloads and base64 image
 * data URLs are saved to the Downloads folder, and an optional gesture detector turns vertical
 * drags into screen brightness changes.
 */
package com.belnerix.bomtoon.lib.utils

import android.app.Activity
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaScannerConnection
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.util.Base64
import android.view.GestureDetector
import android.view.MotionEvent
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import androidx.core.view.GestureDetectorCompat

import com.belnerix.bomtoon.lib.BalconyApplication
import com.belnerix.bomtoon.lib.R
import com.belnerix.bomtoon.lib.activity.RenewMainActivity
import com.belnerix.bomtoon.lib.config.GlobalConfig

import java.io.File
import java.io.FileOutputStream

class BalconyWebView : WebView, DownloadListener {
    /**
     * Holds the page's pending file-chooser callback from onShowFileChooser until the chooser
     * result is delivered to it.
     */
    var mFilePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Must be set through setActivity before initSetting, setViewerGestureListener or any client
     * callback runs, because all of them read it and an unset lateinit throws.
     */
    lateinit var mActivity: Activity
    /**
     * The progress dialog created by showProgress; the image-saving path dismisses it when it
     * finishes or fails.
     */
    private var dialog: AlertDialog? = null
    /**
     * The JavaScript alert or confirm dialog being shown. The dismiss handlers reset it to null.
     */
    var alertDialog: AlertDialog? = null

    /**
     * Maps the installed package name to a short token that initSetting appends to the user agent;
     * any other package gets "unknown".
     */
    private val userAgentString: String
        get() = when (context.packageName) {
            "com.belnerix.bomtoon.onestore" -> "balcony_and_one"
            "com.belnerix.bomtoon.playstore" -> "balcony_and_play"
            "com.belnerix.bomtoon.plus" -> "balcony_and_plus"
            else -> "unknown"
        }

    constructor(context: Context) : super(context) {
        // Every constructor enables cookies, so the view accepts cookies however it is inflated or
        // created.
        setCookieAllow(this)
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        setCookieAllow(this)
    }

    constructor(context: Context, attributeSet: AttributeSet?, attr: Int) : super(
        context,
        attributeSet,
        attr
    ) {
        setCookieAllow(this)
    }

    private var mDetector: GestureDetectorCompat? = null

    fun removeViewerGestureListener() {
        // Dropping the detector makes onTouchEvent pass touches straight to the WebView again.
        mDetector = null
    }

    fun setViewerGestureListener(activity: Activity) {
        // The detector is built on mActivity and writes to mActivity's window, but it reads and
        // writes preferences through the activity parameter.
        mDetector = GestureDetectorCompat(
            mActivity,
            object : GestureDetector.SimpleOnGestureListener() {
                // Vertical drag adjusts the viewer screen brightness (0..100)
                private var lastDiff = 0

                override fun onDown(e: MotionEvent): Boolean {
                    // Resetting at each new touch makes every gesture start from zero, so only
                    // movement within the current drag is counted.
                    lastDiff = 0
                    return super.onDown(e)
                }

                override fun onScroll(
                    e1: MotionEvent,
                    e2: MotionEvent,
                    distanceX: Float,
                    distanceY: Float
                ): Boolean {
                    // Gives the whole drag since touch-down in steps of 200 px, positive when the
                    // finger moves up. A 450 px upward drag gives 2; if the previous scroll event
                    // gave 1, dyDiff is 1 and brightness rises from 50 to 51.
                    val totalDiff = ((e1.y - e2.y) / 200).toInt()
                    val dyDiff = totalDiff - lastDiff
                    lastDiff = totalDiff
                    GlobalConfig.setSharedPreferences(activity)
                    var bright = GlobalConfig.getIntPreferences(
                        "textviewer_bright_index",
                        50
                    )
                    // Both branches add the step and then clamp to 0..100, so the stored index
                    // never leaves that range.
                    if (dyDiff >= 0) {
                        bright += dyDiff
                        if (bright > 100) bright = 100
                    } else {
                        bright += dyDiff
                        if (bright < 0) bright = 0
                    }
                    GlobalConfig.setIntPreferences("textviewer_bright_index", bright)
                    val lp = mActivity.window.attributes
                    // Converts the 0..100 index to the 0.0..1.0 range that screenBrightness
                    // expects; the window change only takes effect once the attributes are
                    // assigned back.
                    lp.screenBrightness = bright / 100f
                    mActivity.window.attributes = lp
                    return super.onScroll(e1, e2, distanceX, distanceY)
                }
            })
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The detector sees each touch first, but its result is ignored, so scrolling and taps
        // still reach the WebView unchanged.
        mDetector?.onTouchEvent(event)
        return super.onTouchEvent(event)
    }

    /**
     * Optional host hooks. When no listener is set, URL decisions fall back to false, which lets
     * the WebView load the URL itself.
     */
    interface WebViewListener {
        fun shouldOverrideUrlLoading(url: String?): Boolean
        fun doUpdateVisitedHistory(url: String?)
        fun pageFinished(url: String?)
    }

    private var mWebViewListener: WebViewListener? = null
    fun setWebViewListener(webViewListener: WebViewListener) {
        mWebViewListener = webViewListener
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Inner so it can reach mActivity, mWebViewListener and the outer view.
     */
    open inner class BalconyWebViewClient : WebViewClient() {
        /**
         * The last URL reported to doUpdateVisitedHistory, used to skip repeated reports of the
         * same address.
         */
        var urlString = ""

        override fun onPageFinished(webView: WebView?, url: String?) {
            super.onPageFinished(webView, url)
            // Writes cookies to persistent storage after each page so sessions survive the process
            // ending.
            CookieManager.getInstance().flush()
            mActivity.registerForContextMenu(this@BalconyWebView)
            // onPageFinished can fire before loading is complete, so the listener hears only about
            // loads that reached 100 percent progress.
            if (webView?.progress == 100) {
                mWebViewListener?.pageFinished(url)
            }
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        override fun onReceivedError(webView: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(webView, request, error)
            val currentUrl = "${webView?.url}"
            // Acts only while the view shows a page whose URL starts with the given login prefix,
            // and only when the failing request targets flexDomain. It then destroys this view
            // and, unless the host activity is RenewMainActivity, sets finishAndRefresh and closes
            // the activity.
            if (currentUrl.startsWith("https://nid.naver.com/nidlogin.login")) {
                if (request?.url != null) {
                    val url = "${request.url}"
                    if (url.startsWith(BalconyApplication.instance.flexDomain)) {
                        webView?.destroy()
                        if (!(Utils.getActivity(mActivity) is RenewMainActivity)) {
                            BalconyApplication.instance.finishAndRefresh = true
                            mActivity.finish()
                        }
                    }
                }
            }
        }

        override fun onReceivedSslError(webView: WebView?, handler: SslErrorHandler?, error: SslError?) {
            if (mActivity.isFinishing) return
            val sslErrorAlert = Utils.showAlertDialog(
                mActivity,
                "계속하기",
                "취소",
                "보안 인증서가 유효하지 않습니다. 계속하기 전에 인터넷 연결이 안전한지 확인해주시기 바랍니다. 계속 진행하시겠습니까?",
                DialogInterface.OnClickListener { dialog, which ->
                    handler?.cancel()
                    dialog?.dismiss()
                },
                DialogInterface.OnClickListener { dialog, which ->
                    handler?.cancel()
                    dialog?.dismiss()
                })
            if (sslErrorAlert != null) {
                sslErrorAlert.show()
            }
            Utils.setDialogTextSize(sslErrorAlert)
        }

        /**
         * http, https and javascript: URLs skip the scheme handling below and go straight to the
         * listener. Any other scheme is opened through an intent where possible.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (!URLUtil.isNetworkUrl(url) && !URLUtil.isJavaScriptUrl(url)) {
                val uri: Uri
                try {
                    uri = Uri.parse(url)
                } catch (e: Exception) {
                    e.printStackTrace()
                    return mWebViewListener?.shouldOverrideUrlLoading(url) ?: false
                }
                when (uri.scheme) {
                    "intent" -> {
                        val intent: Intent
                        try {
                            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            return mWebViewListener?.shouldOverrideUrlLoading(url) ?: false
                        }
                        // The browsable category plus cleared component and selector mean the
                        // intent resolves only through its action, data and categories, not
                        // through an explicit target named in the URL.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        intent.component = null
                        intent.selector = null
                        try {
                            mActivity.startActivity(intent)
                            return true
                        } catch (e: Exception) {
                            // App not installed: open its store page instead
                            if (!intent.getPackage().isNullOrBlank() == true) {
                                val packageName = intent.getPackage()
                                try {
                                    mActivity.startActivity(
                                        Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=$packageName")
                                        )
                                    )
                                } catch (ex: Exception) {
                                    ex.printStackTrace()
                                }
                                return true
                            }
                        }
                        return true
                    }
                    "supertoss" -> {
                        val intent: Intent
                        try {
                            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            return mWebViewListener?.shouldOverrideUrlLoading(url) ?: false
                        }
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        intent.component = null
                        intent.selector = null
                        try {
                            mActivity.startActivity(intent)
                            return true
                        } catch (e: Exception) {
                            if (!intent.getPackage().isNullOrBlank() == true) {
                                val packageName = intent.getPackage()
                                try {
                                    mActivity.startActivity(
                                        Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=$packageName")
                                        )
                                    )
                                } catch (ex: Exception) {
                                    ex.printStackTrace()
                                }
                                return true
                            }
                        }
                        return true
                    }
                    else -> {
                        // Other schemes, such as tel: or mailto:, are viewed by whatever app
                        // claims them. If none does, the listener decides.
                        return try {
                            mActivity.startActivity(Intent(Intent.ACTION_VIEW, uri))
                            true
                        } catch (e: Exception) {
                            mWebViewListener?.shouldOverrideUrlLoading(url) ?: false
                        }
                    }
                }
            }
            return mWebViewListener?.shouldOverrideUrlLoading(url) ?: false
        }

        override fun doUpdateVisitedHistory(webView: WebView?, url: String?, isReload: Boolean) {
            super.doUpdateVisitedHistory(webView, url, isReload)
            // Reports each address change once. A null URL is stored as the text "null".
            if (urlString != url) {
                urlString = url.toString()
                mWebViewListener?.doUpdateVisitedHistory(urlString)
            }
        }
    }

    /**
     * Enables cookies globally and third-party cookies for this view, and allows mixed HTTP/HTTPS
     * content in compatibility mode; any exception is discarded.
     */
    private fun setCookieAllow(webView: WebView) {
        try {
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            cookieManager.setAcceptThirdPartyCookies(webView, true)
        } catch (ex: Exception) {
        }
    }

    fun initSetting() {
        // Read before the with block because, inside it, the name userAgentString refers to the
        // WebSettings property rather than this class's token.
        val userAgentStringPlusName = userAgentString
        val deviceId = BalconyApplication.instance.deviceId_2
        val deviceModel = Build.MODEL
        with(settings) {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            setSupportMultipleWindows(true)
            domStorageEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            // Appends to the default agent, giving for example "<default agent> balcony_and_play
            // inApp [deviceId:<id>,deviceModel:<model>]".
            userAgentString = "$userAgentString $userAgentStringPlusName inApp [deviceId:$deviceId,deviceModel:$deviceModel]"
            cacheMode = WebSettings.LOAD_DEFAULT
            mediaPlaybackRequiresUserGesture = false
            textZoom = 100
        }
        with(this) {
            isVerticalScrollBarEnabled = false
            overScrollMode = OVER_SCROLL_NEVER
            isFocusable = true
            isFocusableInTouchMode = true
            // Sends every download from this view to onDownloadStart.
            setDownloadListener(this@BalconyWebView)
            webViewClient = BalconyWebViewClient()
            webChromeClient = object : WebChromeClient() {
                override fun onShowFileChooser(
                    webView: WebView?,
                    filePathCallback: ValueCallback<Array<Uri>>?,
                    fileChooserParams: FileChooserParams?
                ): Boolean {
                    // Any earlier pending request is answered with null first, so the page sees it
                    // as cancelled before the new callback replaces it.
                    if (mFilePathCallback != null) {
                        mFilePathCallback?.onReceiveValue(null)
                        mFilePathCallback = null
                    }
                    mFilePathCallback = filePathCallback
                    val i = Intent(Intent.ACTION_GET_CONTENT)
                    i.addCategory(Intent.CATEGORY_OPENABLE)
                    i.type = "*/*"
                    val activity = Utils.getActivity(mActivity)
                    // The picker opens through the host activity's fileChooserResult launcher.
                    // Returning true tells the WebView the request was taken over, even when no
                    // activity is found.
                    activity?.fileChooserResult?.launch(Intent.createChooser(i, ""))
                    return true
                }

                override fun onCreateWindow(
                    webView: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?
                ): Boolean {
                    // Popup windows are handed over to an external viewer
                    val innerWebView = WebView(context).apply {
                        settings.javaScriptEnabled = true
                        webViewClient = object : WebViewClient() {
                            override fun shouldOverrideUrlLoading(
                                webView: WebView?,
                                request: WebResourceRequest?
                            ): Boolean {
                                webView?.let {
                                    // The popup's own URL is not set before its first page
                                    // loads: the request names the page to open.
                                    val intent = Intent(Intent.ACTION_VIEW, request?.url)
                                    mActivity.startActivity(intent)
                                }
                                return true
                            }
                        }
                    }
                    (resultMsg?.obj as WebView.WebViewTransport).webView = innerWebView
                    resultMsg.sendToTarget()
                    return true
                }

                override fun onCloseWindow(window: WebView) {
                    window.apply {
                        // Hides and destroys the closed window so it releases its resources.
                        visibility = GONE
                        destroy()
                    }
                    super.onCloseWindow(window)
                }

                override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                    val activity = Utils.getActivity(mActivity)
                    // Returning false lets the WebView use its default handling when no live
                    // activity can host the dialog.
                    if (activity == null || activity.isFinishing == true) return false
                    try {
                        alertDialog = AlertDialog.Builder(activity, R.style.alertDialogTheme)
                            .setMessage(message)
                            .setPositiveButton(mActivity.getString(R.string.ok)) { _: DialogInterface?, _: Int ->
                                result?.confirm()
                            }
                            .setOnDismissListener { dialog: DialogInterface ->
                                dialog.dismiss()
                                alertDialog = null
                            }
                            .create()
                        // Not cancelable, so the script stays blocked until the user taps OK,
                        // which confirms the result.
                        alertDialog?.setCancelable(false)
                        alertDialog?.show()
                        Utils.setDialogTextSize(alertDialog)
                    } catch (e: Exception) {
                        return false
                    }
                    return true
                }

                override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                    val activity = Utils.getActivity(mActivity)
                    // Same activity check and fallback as onJsAlert.
                    if (activity == null || activity.isFinishing == true) return false
                    try {
                        alertDialog = AlertDialog.Builder(activity, R.style.alertDialogTheme)
                            .setMessage(message)
                            .setPositiveButton(mActivity.getString(R.string.ok)) { dialog: DialogInterface, _: Int ->
                                result?.confirm()
                                dialog.dismiss()
                                alertDialog = null
                            }
                            .setNegativeButton(mActivity.getString(R.string.no)) { dialog: DialogInterface, _: Int ->
                                result?.cancel()
                                dialog.dismiss()
                                alertDialog = null
                            }
                            .setOnCancelListener { dialog: DialogInterface? ->
                                result?.cancel()
                            }
                            .setOnDismissListener { dialog: DialogInterface? ->
                                result?.cancel()
                            }
                            .create()
                        alertDialog?.setCancelable(false)
                        alertDialog?.show()
                        Utils.setDialogTextSize(alertDialog)
                    } catch (e: Exception) {
                        return false
                    }
                    return true
                }
            }
        }

        // Exposes an AndroidBridge built from mActivity and this view to page scripts as the
        // global object android.
        addJavascriptInterface(AndroidBridge(mActivity, this), "android")
    }

    fun setActivity(activity: Activity) {
        mActivity = activity
    }

    override fun onDownloadStart(url: String, userAgent: String?, contentDisposition: String?, mimeType: String?, contentLength: Long) {

        // .docx links are queued with DownloadManager only when the host activity reports file
        // permission; otherwise the download is silently skipped.
        if (url.endsWith(".docx")) {
            if (Utils.getActivity(mActivity)?.isFilePermissionGranted == true) {
                val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                val currentNowFullTime = Utils.nowFullTime()
                val request = DownloadManager.Request(Uri.parse(url))
                request.setMimeType(mimeType)
                request.addRequestHeader("User-Agent", userAgent)
                request.setDescription("bomtoon-file-download")
                // Title and file name both use the Utils.nowFullTime timestamp, so the file
                // appears in Downloads under that time.
                request.setTitle("$currentNowFullTime.docx")
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                request.setDestinationInExternalPublicDir(
                    Environment.DIRECTORY_DOWNLOADS,
                    "$currentNowFullTime.docx"
                )
                downloadManager.enqueue(request)
            }
        } else if (url.startsWith("data:") && (url.contains("image/") && url.contains("base64"))) {
            // Saves a base64 image data URL into the Downloads folder
            try {
                showProgress()
                // For "data:image/png;base64,AAAA", removing "data:" and splitting on ';' and ','
                // gives ["image/png", "base64", "AAAA"]. Index 2 is the decoded payload, index 0
                // the MIME type, and the part after '/' the extension "png".
                val imgData = Base64.decode(url.replace("data:", "").split(";", ",")[2].trim(), Base64.DEFAULT)
                val imgType = url.replace("data:", "").split(";", ",")[0].trim()
                val imageExtension = url.replace("data:", "").split(";", ",")[0].trim().split("/")[1].trim()
                val currentNowFullTime = Utils.nowFullTime()
                // Decoding happens here, but the bitmap is built and written in a task posted to
                // the main thread.
                mActivity.mainLooper?.apply {
                    Handler(this).post {
                        try {
                        val decodedBitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.size)
                        val availableFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                        val imgFile = File(availableFolder, "$currentNowFullTime.$imageExtension")
                        val outputStream = FileOutputStream(imgFile)
                        try {

                        when {
                            imageExtension.contains("png") -> {
                                decodedBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                            }
                            imageExtension.contains("jpeg") -> {
                                decodedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                            }
                            imageExtension.contains("webp") -> {
                                // WEBP_LOSSLESS exists only from API 30; older devices use the
                                // WEBP format at quality 100.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    decodedBitmap.compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, outputStream)
                                } else {
                                    decodedBitmap.compress(Bitmap.CompressFormat.WEBP, 100, outputStream)
                                }
                            }
                        }

                        outputStream.flush()
                        } finally {
                            outputStream.close()
                        }
                        // Registers the new file with the media store so other apps can see it;
                        // the progress dialog closes in the scan callback.
                        MediaScannerConnection.scanFile(
                            mActivity,
                            arrayOf(imgFile.absolutePath),
                            arrayOf(imgType)
                        ) { _, _ ->
                            dialog?.dismiss()
                        }
                        } catch (ignore: Exception) {
                            // Any failure while saving still closes the progress dialog so it does
                            // not stay on screen.
                            dialog?.dismiss()
                        }
                    }
                }
            } catch (ignore: Exception) {
                dialog?.dismiss()
            }
        }
    }

    private fun showProgress() {
        // An indeterminate spinner in a non-cancelable dialog with a transparent background. Each
        // call replaces the stored dialog reference.
        val progressBar = ProgressBar(context).apply {
            isIndeterminate = true
        }
        val alertBuilder = AlertDialog.Builder(context)
        alertBuilder.apply {
            setView(progressBar)
            setCancelable(false)
        }
        dialog = alertBuilder.create()
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.show()
    }
}
