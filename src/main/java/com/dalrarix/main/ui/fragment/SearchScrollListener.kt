/*
 * A web chrome client that sends every page console message to the debug log and otherwise keeps
 * the base client's behaviour.
 */
package com.dalrarix.main.ui.fragment

import android.net.Uri
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import logging.AppLogger

private class SearchScrollListener: WebChromeClient() {
    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean {
        // File selection is left entirely to the base WebChromeClient.
        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        // A null console message is logged as "null" instead of being skipped.
        val log = consoleMessage?.message()
        AppLogger.debug("mWebChromeClientMessage:$log")
        return super.onConsoleMessage(consoleMessage)
    }
}
