package com.dalrarix.framework.base

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import com.tencent.smtt.sdk.WebView

/**
 * What a web page screen offers its FullscreenChromeClient and WebPageClient: page events, the
 * full-screen video container, and the file chooser.
 */
interface BaseViewCallbacks {
    /** The container a full-screen video is shown in, while it is shown. */
    var videoFullView: FrameLayout?

    /** Opens sign-in for a page that asks for it. */
    val loginTypeResult: ActivityResultLauncher<Intent>

    fun startFileChooserForResult(intent: Intent?, requestCode: Int)

    fun onPageFinished(view: WebView?, url: String?)

    fun onReceivedTitle(view: WebView?, title: String?)

    /** True when [url] was handed to another app and the page should not load it. */
    fun isOpenThirdApp(url: String?): Boolean

    fun fullViewAddView(view: View?)

    fun getVideoLoadingProgressView(): View

    fun showWebView()

    fun hindWebView()

    fun showVideoFullView()

    fun hindVideoFullView()

    fun startProgress(newProgress: Int)
}
