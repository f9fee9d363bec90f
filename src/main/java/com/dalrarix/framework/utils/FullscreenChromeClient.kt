/*
 * Connects X5 web view callbacks to a BaseViewCallbacks screen. Full-screen state lives in
 * customView and customViewCallback: onShowCustomView sets them and onHideCustomView clears them,
 * so the two calls alternate. A file request is kept in fileCallback until onFileChooserResult
 * answers it.
 */
package com.dalrarix.framework.utils

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.view.View
import com.dalrarix.framework.base.BaseViewCallbacks
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView

/**
 * Chrome client of a web page screen: progress and title go to the screen; a page's full-screen
 * video is moved into the screen's videoFullView in landscape; file inputs open the chooser.
 */
class FullscreenChromeClient(private val callbacks: BaseViewCallbacks) : WebChromeClient() {

    private var customView: View? = null
    private var customViewCallback: IX5WebChromeClient.CustomViewCallback? = null
    private var fileCallback: ValueCallback<Array<Uri>>? = null

    fun isCustomViewShowing(): Boolean = customView != null

    override fun onShowCustomView(view: View, callback: IX5WebChromeClient.CustomViewCallback) {
        // A second full-screen request while one is showing is declined at once by telling its
        // callback the view is hidden.
        if (customView != null) {
            callback.onCustomViewHidden()
            return
        }
        (callbacks as? Activity)?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        customView = view
        customViewCallback = callback
        callbacks.hindWebView()
        callbacks.fullViewAddView(view)
        callbacks.showVideoFullView()
    }

    override fun onHideCustomView() {
        // Returns early when nothing is full screen, so extra hide calls neither rotate the screen
        // nor notify the callback twice.
        if (customView == null) return
        (callbacks as? Activity)?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        customView?.visibility = View.GONE
        callbacks.videoFullView?.removeView(customView)
        customView = null
        callbacks.hindVideoFullView()
        customViewCallback?.onCustomViewHidden()
        customViewCallback = null
        callbacks.showWebView()
    }

    override fun getVideoLoadingProgressView(): View = callbacks.getVideoLoadingProgressView()

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        callbacks.startProgress(newProgress)
    }

    override fun onReceivedTitle(view: WebView, title: String?) {
        super.onReceivedTitle(view, title)
        callbacks.onReceivedTitle(view, title)
    }

    override fun onShowFileChooser(
        view: WebView,
        callback: ValueCallback<Array<Uri>>,
        params: FileChooserParams
    ): Boolean {
        // An earlier pending request is answered with null before the new callback replaces it, so
        // no earlier callback is dropped unanswered.
        fileCallback?.onReceiveValue(null)
        fileCallback = callback
        val intent = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*")
        callbacks.startFileChooserForResult(Intent.createChooser(intent, null), FILE_CHOOSER_REQUEST)
        // Returning true tells the web view that this client handles the request and will answer
        // the callback.
        return true
    }

    /** Hands the chooser's result (or nothing, when cancelled) to the page. */
    fun onFileChooserResult(resultCode: Int, data: Intent?) {
        // A cancelled pick, or one with no data URI, gives null, which the page sees as no file
        // chosen. Only the single data URI is passed on.
        val uri = if (resultCode == Activity.RESULT_OK) data?.data else null
        fileCallback?.onReceiveValue(uri?.let { arrayOf(it) })
        fileCallback = null
    }

    companion object {
        /**
         * The request code the screen's activity result must carry to be routed to
         * onFileChooserResult.
         */
        const val FILE_CHOOSER_REQUEST = 10001
    }
}
