package com.belnerix.bomtoon

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.QueryProductDetailsParams
import com.belnerix.bomtoon.lib.AppController
import com.belnerix.bomtoon.lib.BalconyApplication
import com.belnerix.bomtoon.lib.activity.RenewMainActivity
import com.belnerix.bomtoon.lib.config.GlobalConfig
import com.belnerix.bomtoon.lib.utils.AndroidBridge
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.BackendStub
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Base of the tests that run the app on a backend stand-in of their own (StartApp.pointAppAt), with
 * what they do on its screens as a person or a page would.
 */
abstract class OnStandIn {
    lateinit var server: BackendStub
    val app get() = RuntimeEnvironment.getApplication() as BalconyApplication

    /** Each test starts and ends with the older app's user empty, as in a new process (it is static, and Robolectric
     *  keeps statics between tests). */
    @Before
    fun startServer() {
        AppController.userData = null
        server = BackendStub.start(0)
        StartApp.pointAppAt(server)
        GlobalConfig.setSharedPreferences(app)
    }

    @After
    fun stopServer() {
        server.stop()
        AppController.userData = null
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper while the app's requests and database calls finish on their threads. */
    fun settle() {
        val end = System.currentTimeMillis() + 1500
        while (System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(20)
        }
    }

    /** A JSON request to the stand-in server, as another device or the store would send it. */
    fun post(path: String, json: String) = (URL(server.baseUrl() + path).openConnection() as HttpURLConnection).run {
        requestMethod = "POST"
        doOutput = true
        setRequestProperty("Content-Type", "application/json")
        outputStream.use { it.write(json.toByteArray()) }
        inputStream.bufferedReader().readText()
    }

    /** A form POST to the stand-in server (the older API's way), as another device or screen would send it. */
    fun postForm(path: String, vararg params: Pair<String, String>): JSONObject =
        (URL(server.baseUrl() + path).openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            outputStream.use { out ->
                out.write(params.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }.toByteArray())
            }
            JSONObject(inputStream.bufferedReader().readText())
        }

    /** The token of a purchase of the product that the stand-in store completed (paid only for it) and recorded. */
    fun storeToken(product: String): String {
        var token: String? = null
        val client = BillingClient.newBuilder(app).setListener { _, bought -> token = bought!!.single().purchaseToken }.build()
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {}
            override fun onBillingServiceDisconnected() {}
        })
        val asked = QueryProductDetailsParams.Product.newBuilder().setProductId(product)
            .setProductType(BillingClient.ProductType.INAPP).build()
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(listOf(asked)).build()) { _, details ->
            BillingClient.setTestPurchases(true)
            val item = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details[0]).build()
            client.launchBillingFlow(Robolectric.buildActivity(Activity::class.java).get(),
                BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(item)).build())
        }
        idle()
        BillingClient.setTestPurchases(false)
        return token!!
    }

    /** The main screen, started as the splash starts it (with the extras it hands on). */
    fun startMain(intent: Intent = Intent(app, RenewMainActivity::class.java)): RenewMainActivity {
        val main = Robolectric.buildActivity(RenewMainActivity::class.java, intent).setup().get()
        idle()
        return main
    }

    fun tap(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    /** The WebView of the current tab. */
    fun webView(main: RenewMainActivity): WebView = StartApp.findWebView(main.window.decorView)!!

    /** What the current tab's page calls as `android.*`. */
    fun bridge(main: RenewMainActivity) = shadowOf(webView(main)).getJavascriptInterface("android") as AndroidBridge
}
