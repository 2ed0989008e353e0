/*
 * Shared Android helpers for building dialogs, checking permissions, formatting the current time,
 * logging analytics events, resolving URLs and turning a JSON payment payload into a query string.
 * The object keeps no state. Only createUrl reads outside values: the application's domain and
 * Globals.serverType. The dialog builders call create() but never show(), so callers must show the
 * returned dialog themselves. setDialogTextSize only works once the dialog's views exist.
 */
package com.belnerix.bomtoon.lib.utils

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.databinding.ViewDataBinding

import com.belnerix.bomtoon.lib.BalconyApplication
import com.belnerix.bomtoon.lib.R
import com.belnerix.bomtoon.lib.activity.BaseActivity
import com.belnerix.bomtoon.lib.activity.EmptyActivity
import com.belnerix.bomtoon.lib.activity.OfferwallActivity
import com.belnerix.bomtoon.lib.activity.RenewMainActivity
import com.belnerix.bomtoon.lib.activity.ViewerActivity
import com.belnerix.bomtoon.lib.activity.WebViewActivity
import com.belnerix.bomtoon.lib.config.Globals
import com.belnerix.bomtoon.lib.viewModel.MainViewModel
import com.google.firebase.analytics.FirebaseAnalytics

import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date

import org.json.JSONObject

object Utils {

    /**
     * 특정 권한이 거부되었을 때 표시
     * */
    fun showPermissionDeniedDialog(
        activity: Activity?,
        @StringRes messageId: Int,
        positiveListener: DialogInterface.OnClickListener,
        negativeListener: DialogInterface.OnClickListener
    ): Dialog?{
        // A null activity gives null and no dialog is built. Because setCancelable(false) is set,
        // back or an outside tap won't close the dialog, so only the buttons dismiss it.
        return activity?.let {
            AlertDialog.Builder(activity, R.style.alertDialogTheme).apply {
                setTitle(R.string.app_name)
                setMessage(messageId)
                setPositiveButton(R.string.setting, positiveListener)
                setNegativeButton(R.string.close, negativeListener)
                setCancelable(false)
            }.create()
        }
    }

    /**
     * 확인 및 종료 확인 대화 상자 표시
     * */
    fun showConfirmDialog(
        activity: Activity?,
        message: String,
        positiveListener: DialogInterface.OnClickListener
    ) : Dialog ?{
        return activity?.let {
            AlertDialog.Builder(activity, R.style.alertDialogTheme).apply {
                setTitle(R.string.app_name)
                setMessage(message)
                setPositiveButton(R.string.ok, positiveListener)
                setCancelable(false)
            }.create()
        }
    }

    /**
     * This overload takes the positive button's label as text instead of using the R.string.ok
     * resource.
     */
    fun showConfirmDialog(
        activity: Activity?,
        message: String,
        ok: String,
        positiveListener: DialogInterface.OnClickListener
    ) : Dialog ?{
        return activity?.let {
            AlertDialog.Builder(activity, R.style.alertDialogTheme).apply {
                setTitle(R.string.app_name)
                setMessage(message)
                setPositiveButton(ok, positiveListener)
                setCancelable(false)
            }.create()
        }
    }

    /**
     * 확인 및 종료 확인 대화 상자 표시
     * */
    fun showAlertDialog(
        activity: Activity?,
        message: String,
        positiveListener: DialogInterface.OnClickListener,
        negativeListener: DialogInterface.OnClickListener
    ): Dialog? {
        return activity?.let {
            AlertDialog.Builder(activity, R.style.alertDialogTheme).apply {
                setTitle(R.string.app_name)
                setMessage(message)
                setPositiveButton(R.string.ok, positiveListener)
                setNegativeButton(R.string.cancel, negativeListener)
                setCancelable(false)
            }.create()
        }
    }

    /**
     * Unlike the other overload, the labels come before the message here, so positional callers
     * must pass ok, cancel and message in that order.
     */
    fun showAlertDialog(
        activity: Activity?,
        ok: String,
        cancel: String,
        message: String,
        positiveListener: DialogInterface.OnClickListener,
        negativeListener: DialogInterface.OnClickListener
    ): Dialog? {
        return activity?.let {
            AlertDialog.Builder(activity, R.style.alertDialogTheme).apply {
                setTitle(R.string.app_name)
                setMessage(message)
                setPositiveButton(ok, positiveListener)
                setNegativeButton(cancel, negativeListener)
                setCancelable(false)
            }.create()
        }
    }

    /**
     * 권한 허용 되었는지 여부
     * @param activity 부모 액티비티
     * @return 기본 권한 모두 허용하였는지 여부
     * */
    fun isPermissionGranted(activity: Activity, permissions: Array<String>): Boolean {
        // Below API 33 POST_NOTIFICATIONS is left out of the check. From 33, every requested
        // permission counts.
        val filterPermissions = permissions.toMutableList().filter { permission-> permission != Manifest.permission.POST_NOTIFICATIONS }
        // For example, [CAMERA, POST_NOTIFICATIONS] on API 32 checks only CAMERA. An empty array
        // checks nothing.
        val checkPermissions = ArrayList<String>().apply {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                addAll(filterPermissions)
            }
            else addAll(permissions.toList())
        }

        // 권한 허용 갯수
        var count = 0

        checkPermissions.forEach { permission->
            // 허용된 권한 갯수 카운트업
            if (
                ActivityCompat.checkSelfPermission(activity, permission)
                == PackageManager.PERMISSION_GRANTED) count++
        }
        // This is true only when every checked permission is granted, and an empty list gives 0 ==
        // 0, which is true.
        return count == checkPermissions.size
    }

    fun nowTime(): String {
        val nows = System.currentTimeMillis()
        val date = Date(nows)
        // A new formatter is made on each call, using the default locale and time zone, with a
        // zero-padded month and day.
        return SimpleDateFormat("yyyy.MM.dd").format(date)
    }

    fun nowFullTime(): String {
        // This gives a 17-digit timestamp from year down to milliseconds, in the device's default
        // time zone.
        return SimpleDateFormat("yyyyMMddHHmmssSSS").format(Date())
    }

    fun isPushPermissionGranted(context: Context): Boolean {
        // Before API 33 there is no notification runtime permission, so the app-level notification
        // switch decides. From 33 only the runtime grant is checked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return NotificationManagerCompat.from(context).areNotificationsEnabled()
        val permission = Manifest.permission.POST_NOTIFICATIONS
        return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    fun requestFBA(context: Context?, key: String?, bundle: Bundle?) {
        // The !! operators throw NullPointerException when context or key is null, so callers must
        // pass both.
        val instance = FirebaseAnalytics.getInstance(context!!)
        instance.logEvent(key!!, bundle)
    }

    fun getActivity(mActivity: Activity): BaseActivity<out ViewDataBinding, MainViewModel>? {
        // Only these five activity types are returned. Any other activity gives null.
        return when(mActivity) {
            is RenewMainActivity -> {mActivity}
            is EmptyActivity -> {mActivity}
            is WebViewActivity -> {mActivity}
            is ViewerActivity->{mActivity}
            is OfferwallActivity->{mActivity}
            else -> null
        }
    }

    fun createUrl(url:String):String{
        // The literal text "null", as a missing value arrives from a serialized source, gives an
        // empty string.
        if (url == "null") return ""
        val domain = BalconyApplication.getInstance().domain
        // A URL may name the domain without its scheme, which is http:// on a LOCAL server.
        return if(url.startsWith(domain))url
                     else if(url.startsWith("/")) domain + url.replaceFirst("/","")
                     else if(!url.startsWith(domain.substringAfter("://"))) domain + url
                     else if(Globals.ServerType.LOCAL == Globals.serverType) "http://" + url
                     else "https://" + url
    }

    /**
     * A missing package throws NameNotFoundException, which becomes false. On Android 11 and later
     * the answer also depends on the app's package visibility declarations.
     */
    fun isAppInstalled(packageName: String, context: Context): Boolean = try {
        // From API 33 the PackageInfoFlags overload replaces the int-flags one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0L))
        } else {
            context.packageManager.getPackageInfo(packageName, 0)
        }
        true
    }catch (e: PackageManager.NameNotFoundException){ false }

    fun createPostUrlString(data: String): String {
        var query = ""

        // Malformed JSON throws JSONException here, and a non-numeric amount or paymentCondition
        // throws at getInt.
        val json = JSONObject(data)

        var paymentId = ""
        var coinProductId = ""
        var episodeId = ""
        var paymentMenu = ""
        var serviceId = ""
        var accessToken = ""
        var redirectUrl = ""
        // couponId defaults to "0" and is always sent. couponUserId defaults to "0" too, but is
        // only sent when it differs from "0".
        var couponId = "0"
        var couponUserId = "0"
        var shippingAddress = ""
        var platform = ""
        var productCode = ""
        var userIp = ""
        var purchaseType = ""
        // The values -1 for the two integers and "" for the strings mark a field as absent. An
        // explicit amount of -1 in the JSON is therefore dropped like a missing one.
        var amount = -1
        var ipAddress = ""
        var paymentCondition = -1

        if(json.has("paymentId"))           paymentId = json.getString("paymentId").dataCheck()
        if(json.has("coinProductId"))       coinProductId = json.getString("coinProductId").dataCheck()
        if(json.has("episodeId"))           episodeId = json.getString("episodeId").dataCheck()
        if(json.has("paymentMenu"))         paymentMenu = json.getString("paymentMenu").dataCheck()
        if(json.has("serviceId"))           serviceId = json.getString("serviceId").dataCheck()
        if(json.has("accessToken"))         accessToken = json.getString("accessToken").dataCheck()
        // Only redirectUrl is percent-encoded as UTF-8. The other values go into the query as they
        // stand.
        if(json.has("redirectUrl"))         redirectUrl = URLEncoder.encode(json.getString("redirectUrl"),"UTF-8").dataCheck()
        if(json.has("couponId"))            couponId = json.getString("couponId").dataCheck()
        if(json.has("couponUserId"))        couponUserId = json.getString("couponUserId").dataCheck()
        if(json.has("shippingAddress"))     shippingAddress = json.getString("shippingAddress").dataCheck()
        if(json.has("platform"))            platform = json.getString("platform").dataCheck()
        if(json.has("productCode"))         productCode = json.getString("productCode").dataCheck()
        if(json.has("userIp"))              userIp = json.getString("userIp").dataCheck()
        if(json.has("purchaseType"))        purchaseType = json.getString("purchaseType").dataCheck()
        if(json.has("amount"))              amount = json.getInt("amount")
        if(json.has("ipAddress"))           ipAddress = json.getString("ipAddress").dataCheck()
        if(json.has("paymentCondition"))    paymentCondition = json.getInt("paymentCondition")

        // These fields are always written, even when empty. For example,
        // {"paymentId":"7","amount":100} yields
        // "paymentId=7&coinProductId=&episodeId=&paymentMenu=&serviceId=&accessToken=&redirectUrl=&couponId=0&shippingAddress=&platform=&amount=100".
        query += "paymentId=$paymentId&coinProductId=$coinProductId&episodeId=$episodeId&paymentMenu=$paymentMenu"
        query += "&serviceId=$serviceId&accessToken=$accessToken&redirectUrl=$redirectUrl&couponId=$couponId"
        if(couponUserId != "0")query += "&couponUserId=$couponUserId"
        query += "&shippingAddress=$shippingAddress&platform=$platform"
        if(productCode != "")query += "&productCode=$productCode"
        if(userIp != "")query += "&userIp=$userIp"
        if(purchaseType != "")query += "&purchaseType=$purchaseType"
        if(amount != -1)query += "&amount=$amount"
        if(ipAddress != "")query += "&ipAddress=$ipAddress"
        if(paymentCondition != -1)query += "&paymentCondition=$paymentCondition"

        return query

    }

    /**
     * The text "null", which a JSON null read with getString gives, and the JavaScript text
     * "undefined" both become empty. The optional fields they came from are then left out of the
     * query.
     */
    private fun String.dataCheck():String{
        return when(this){
            "null"-> ""
            "undefined"-> ""
            else -> this
        }
    }

    fun setDialogTextSize(dialog: Dialog?){
        try {
            // If the view found is not a TextView, the cast throws and the empty catch swallows
            // it. Before the dialog is shown the message view may not exist yet, so nothing
            // changes.
            val textView: TextView? = dialog?.findViewById<View>(android.R.id.message) as TextView?
            textView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        } catch (e: Exception) {

        }
    }

    /**
     * Indices 0 to 4 select a section path, and any other index falls back to the comic path. The
     * leading "/" lets createUrl join the path onto the domain.
     */
    fun getMainUrl(index: Int): String {
        return when(index) {
            0-> "/bom/comic"
            1-> "/bom/cartoon"
            2-> "/bom/novel"
            3-> "/play"
            4-> "/my/mypage"
            else -> "/bom/comic"
        }
    }

}
