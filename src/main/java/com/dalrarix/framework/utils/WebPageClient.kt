package com.dalrarix.framework.utils

import com.dalrarix.framework.base.BaseViewCallbacks
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

/**
 * Page client of a web page screen: http(s) links load in place, other schemes go to the screen
 * (which may open another app), and the finished page is reported.
 */
class WebPageClient(private val callbacks: BaseViewCallbacks) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        if (url.startsWith("http://") || url.startsWith("https://")) return false
        return callbacks.isOpenThirdApp(url)
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        callbacks.onPageFinished(view, url)
    }
}
