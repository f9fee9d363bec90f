package com.dalrarix.main.ui.fragment

import android.net.Uri
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import logging.AppLogger

private class SearchScrollListener: WebChromeClient() {
    override fun onShowFileChooser(
        p0: WebView?,
        p1: ValueCallback<Array<Uri>>?,
        p2: WebChromeClient.FileChooserParams?
    ): Boolean {
        // Defers to the default file chooser handling.
        return super.onShowFileChooser(p0, p1, p2)
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        // A null console message is logged as "null".
        val log = consoleMessage?.message()
        AppLogger.debug("mWebChromeClientMessage:$log")
        // The default console handling still runs after logging.
        return super.onConsoleMessage(consoleMessage)
    }
}
