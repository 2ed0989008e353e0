package com.belnerix.bomtoon.main

import android.webkit.ValueCallback
import android.webkit.WebView
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView

/**
 * Robolectric's WebView never loads a page, so its progress stays 0. With this shadow
 * (@Config(shadows = [FinishedPage::class])) a page that the engine reports finished has loaded all
 * of it, as on a device; it also keeps every script run on the page, where Robolectric keeps the last, and
 * the last POST (its URL and form data), which Robolectric doesn't keep.
 */
@Implements(WebView::class)
class FinishedPage : ShadowWebView() {
    val scripts = ArrayList<String>()

    @Implementation
    protected fun getProgress(): Int = 100

    var posted: Pair<String, String>? = null

    @Implementation
    protected fun postUrl(url: String, postData: ByteArray) {
        posted = url to String(postData)
    }

    @Implementation
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        scripts.add(script)
        super.evaluateJavascript(script, callback)
    }

    companion object {
        /** The engine reports that the WebView's page has finished loading. */
        fun finish(webView: WebView) = shadowOf(webView).webViewClient.onPageFinished(webView, webView.url)
    }
}
