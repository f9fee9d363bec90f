/*
 * A WebChromeClient whose onJsAlert only delegates to the base implementation, so JavaScript
 * alerts get the default handling.
 */
package com.dalrarix.main.ui.activity

import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView

class JsAlertChromeClient : WebChromeClient() {
    override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        return super.onJsAlert(view, url, message, result)
    }
}
