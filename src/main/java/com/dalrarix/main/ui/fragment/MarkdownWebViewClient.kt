package com.dalrarix.main.ui.fragment

import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import logging.AppLogger

class MarkdownWebViewClient : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // Only the finished URL is logged.
        AppLogger.i("onPageFinished " + url)
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        super.onReceivedError(view, errorCode, description, failingUrl)
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        super.onReceivedSslError(view, handler, error)
        // Any SSL error cancels the load instead of proceeding.
        handler?.cancel()
    }

    // Links that don't point to dalrarix are swallowed instead of loaded
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // Returning true stops the WebView from loading the URL. Null or empty URLs, and those
        // containing dalrarix, fall through to default handling.
        return if (!url.isNullOrEmpty() && !url.contains("dalrarix")) true else super.shouldOverrideUrlLoading(view, url)
    }
}
