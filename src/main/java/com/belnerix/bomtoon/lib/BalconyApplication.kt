package com.belnerix.bomtoon.lib

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings

import androidx.multidex.MultiDexApplication

import com.belnerix.bomtoon.lib.activity.RenewMainActivity
import com.belnerix.bomtoon.lib.activity.SplashActivity
import com.belnerix.bomtoon.lib.activity.WebViewActivity
import com.belnerix.bomtoon.lib.config.GlobalConfig
import com.belnerix.bomtoon.lib.config.Globals
import com.belnerix.bomtoon.lib.config.Globals.ServerType
import com.belnerix.bomtoon.lib.utils.EnDeUtils

import java.util.LinkedHashMap

abstract class BalconyApplication : AppController() {

    /**
     * The instance is assigned while the object is constructed, so companion accessors work even
     * before onCreate runs. Reading it before the application object exists throws, because the
     * lateinit is still unset.
     */
    init {
        instance = this
    }

    private lateinit var mMainActivity: RenewMainActivity
    fun setMainActivity(mActivity: RenewMainActivity) {
        mMainActivity = mActivity
    }
    /**
     * Returns null until setMainActivity has been called once; nothing in this class clears the
     * reference afterwards.
     */
    fun getMainActivity(): RenewMainActivity? {
        return if (::mMainActivity.isInitialized) mMainActivity else null
    }
    private var mIsEpubViewer = false
    fun setIsEpubViewer(isEpubViewer: Boolean) {
        mIsEpubViewer = isEpubViewer
    }
    fun getIsEpubViewer(): Boolean {
        return mIsEpubViewer
    }

    // The property names under which callers use the functions of this class.
    var mainActivity: RenewMainActivity?
        @JvmName("mainActivityValue") get() = getMainActivity()
        /**
         * A null assignment is ignored, so this setter cannot reset the stored activity.
         */
        @JvmName("mainActivityAssign") set(value) { value?.let { setMainActivity(it) } }
    var isEpubViewer: Boolean
        get() = getIsEpubViewer()
        set(value) = setIsEpubViewer(value)
    /**
     * The renamed JVM getters keep these properties from clashing with the explicit getDomain,
     * getFlexDomain, getDeviceId_2 and getAppVersion functions, which would otherwise share their
     * JVM signatures.
     */
    @get:JvmName("domainValue") val domain: String get() = getDomain()
    @get:JvmName("flexDomainValue") val flexDomain: String get() = getFlexDomain()
    @get:JvmName("deviceIdValue") val deviceId_2: String get() = getDeviceId_2()
    @get:JvmName("appVersionValue") val appVersion: String get() = getAppVersion()
    private var needTabRefresh = false
    /**
     * -1 matches none of the tab indexes 0 to 4 used by getTabBaseUrl, so every tab reads false
     * until setNeedTabRefresh is called.
     */
    private var needTabRefreshIndex = -1
    /**
     * Returns true only when the flag is set and the index matches. For example, after
     * setNeedTabRefresh(true, 2), tab 2 gets true and tab 1 gets false. Reading the flag does not
     * clear it.
     */
    fun getNeedTabRefresh(index: Int): Boolean {
        return needTabRefresh && index == needTabRefreshIndex
    }
    fun setNeedTabRefresh(mNeedTabRefresh: Boolean, index: Int) {
        this.needTabRefresh = mNeedTabRefresh
        this.needTabRefreshIndex = index
    }
    var finishAndRefresh = false
    var finishAndLoadUrl = ""
    var goBackUrl = ""
    var needLoginRefresh = false
    var needPurchaseReset = false

    override fun onCreate() {
        super.onCreate()

        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // A non-null bundle means the system recreated this activity after the process was
                // killed. Starting the main activity with CLEAR_TASK|NEW_TASK drops the restored
                // back stack, and overridePendingTransition(0, 0) suppresses the closing
                // animation. SplashActivity is left to restore normally.
                if (savedInstanceState != null && activity !is SplashActivity) { // 앱이 강제 종료 되었을 경우
                    val intent = Intent(applicationContext, RenewMainActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                    activity.finish()
                    activity.overridePendingTransition(0, 0)
                }
            }

            override fun onActivityStarted(activity: Activity) {

            }

            override fun onActivityResumed(activity: Activity) {

            }

            override fun onActivityPaused(activity: Activity) {

            }

            override fun onActivityStopped(activity: Activity) {

            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

            }

            override fun onActivityDestroyed(activity: Activity) {

            }

        })
    }

    fun getAppVersion(): String {
        var version: String
        try {
            // The PackageInfoFlags overload is used only above API 33, and the int-flags overload
            // otherwise. Any exception, such as a missing package, yields "0.0.0".
            version = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) { //  API 33 이상 부터 지원 API
                packageManager.getPackageInfo(
                    packageName, PackageManager.PackageInfoFlags.of(0)
                ).versionName
            } else {
                packageManager.getPackageInfo(packageName, 0).versionName
            }
        } catch (e: java.lang.Exception) {
            version = "0.0.0"
        }

        return version
    }

    /**
     * The first call reads ANDROID_ID and stores it under "device_id", so later calls return the
     * cached value. GlobalConfig is bound to this context before the read.
     */
    fun getDeviceId_2() : String {
        GlobalConfig.setSharedPreferences(this)
        var deviceId = GlobalConfig.getStringPreferences("device_id", "")
        if ("" == deviceId) {
            deviceId =
                Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
            GlobalConfig.setStringPreferences("device_id", deviceId)
        }
        return deviceId
    }
    /**
     * Maps the installed package name to a store tag; any unlisted package name gives an empty
     * string.
     */
    fun getStore(): String {
        var res = ""
        res = when (packageName) {
            "com.belnerix.bomtoon.plus" -> "plus"
            "com.belnerix.bomtoon.playstore" -> "google"
            "com.belnerix.bomtoon.onestore" -> "onestore"
            else -> ""
        }
        return res
    }

    // 보톤 서비스의 도메인을 받아온다.
    fun getDomain(): String {
        try {
            // For LOCAL, STAGE_DEV and PRODUCT_DEV the built-in base URL is used, and preferences
            // are never read.
            var url = if (Globals.getServerType() == ServerType.LOCAL
                || Globals.getServerType() == ServerType.STAGE_DEV || Globals.getServerType() == ServerType.PRODUCT_DEV
            ) {
                Globals.bomtoon_base_url
            } else {
                GlobalConfig.setSharedPreferences(this)
                var domain = GlobalConfig.getStringPreferences("pref_service_domain", "")
                if (domain != "" && !domain.startsWith("https://")) {
                    EnDeUtils.init(this)
                    domain = EnDeUtils.decrypt(domain)
                } else {
                    domain = Globals.bomtoon_base_url
                }
                domain
            }
            if (!url.endsWith("/")) {
                url += "/"
            }
            return url
        } catch (e: Exception) {
            // Any exception, such as a failed decryption, falls back to the built-in URL with the
            // same trailing-slash rule.
            var url = Globals.bomtoon_base_url
            if (!url.endsWith("/")) {
                url += "/"
            }
            return url
        }
    }

    // 플렉스 서비스의 도메인을 받아온다.
    fun getFlexDomain() : String {
        try {
            // Follows the same steps as getDomain but uses the pref_flex_domain key and the flex
            // base URL.
            var url = if (Globals.getServerType() == ServerType.LOCAL
                || Globals.getServerType() == ServerType.STAGE_DEV || Globals.getServerType() == ServerType.PRODUCT_DEV
            ) {
                Globals.bomtoon_flex_base_url
            } else {
                GlobalConfig.setSharedPreferences(this)
                var domain = GlobalConfig.getStringPreferences("pref_flex_domain", "")
                if (domain != "" && !domain.startsWith("https://")) {
                    EnDeUtils.init(this)
                    domain = EnDeUtils.decrypt(domain)
                } else {
                    domain = Globals.bomtoon_flex_base_url
                }
                domain
            }
            if (!url.endsWith("/")) {
                url += "/"
            }
            return url
        } catch (e: Exception) {
            var url = Globals.bomtoon_flex_base_url
            if (!url.endsWith("/")) {
                url += "/"
            }
            return url
        }
    }

    /**
     * Appends the tab path to getDomain's slash-terminated result; for example, index 3 gives
     * domain + "play". Any index outside 0 to 4 throws.
     */
    fun getTabBaseUrl(index: Int) : String {
        GlobalConfig.setSharedPreferences(this)
        val domain = instance.getDomain()
        return when(index) {
            0 -> {
                domain + "bom/comic"
            }
            1 -> {
                domain + "bom/cartoon"
            }
            2 -> {
                domain + "bom/novel"
            }
            3 -> {
                domain + "play"
            }
            4 -> {
                domain + "my/mypage"
            }
            else -> throw Exception("Invalid index :$index")
        }
    }

    companion object {
        lateinit var instance: BalconyApplication

        @JvmName("requireInstance")
        fun getInstance(): BalconyApplication = instance

        fun applicationContext(): Context {
            return instance.applicationContext
        }
    }

    /**
     * An insertion-ordered map from each WebViewActivity to a string; this class itself neither
     * reads nor writes it.
     */
    var pageList: LinkedHashMap<WebViewActivity, String> = linkedMapOf()
}
