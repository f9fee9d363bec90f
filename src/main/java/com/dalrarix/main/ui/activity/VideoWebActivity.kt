/*
 * Shows one web page in a WebView under a title bar and progress bar, and swaps in a landscape
 * fullscreen view when the page asks for one, usually for video. initView reads url and title, so
 * readIntentExtras must have filled them first. ChromeClient keeps the fullscreen view and its
 * callback in customView and customViewCallback. releaseWebView uses the same fields to tear
 * everything down, and it is reached from onDestroy or from a crashed render process.
 */
package com.dalrarix.main.ui.activity

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.dalrarix.framework.base.BaseDataBindActivity
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setSafeClickListener
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.ColorIds
import com.dalrarix.main.databinding.ActivityVideoWebBinding
import com.dalrarix.main.utils.NetworkChecker

class VideoWebActivity : BaseDataBindActivity<ActivityVideoWebBinding>() {

    private var url: String = ""
    private var title: String = ""
    private var customView: View? = null
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    /**
     * Set on the first releaseWebView call, so a render-process crash followed by onDestroy
     * releases the WebView only once.
     */
    private var destroyed = false

    override fun initView(savedInstanceState: Bundle?) {
        // Pads the root by the bar insets, e.g. a 24px status bar and 48px navigation bar give top
        // 24 and bottom 48, keeping the left and right padding.
        ViewCompat.setOnApplyWindowInsetsListener(mBinding.root) { view, insets ->
            applySystemBarPadding(view, insets)
        }

        mBinding.ivBack.setSafeClickListener { finish() }
        // An empty title from the extras here lets onReceivedTitle replace it with the page's own
        // title later.
        mBinding.tvTitle.text = title
        mBinding.wpProgress.setColor(ResourceUtils2.getColor(ColorIds.progressColor), ResourceUtils2.getColor(ColorIds.progressColor))
        mBinding.wpProgress.show()

        mBinding.wvContent.setBackgroundColor(Color.TRANSPARENT)
        mBinding.wvContent.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            mediaPlaybackRequiresUserGesture = false
            useWideViewPort = true
            loadWithOverviewMode = true
            allowFileAccess = true
            // With NEVER_ALLOW, http subresources on an https page are blocked.
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        // Both clients are property initializers, so they already exist when initView runs after
        // construction.
        mBinding.wvContent.webViewClient = webViewClient
        mBinding.wvContent.webChromeClient = webChromeClient
        mBinding.wvContent.loadUrl(url)
    }

    override fun onDestroy() {
        releaseWebView()
        super.onDestroy()
    }

    override fun readIntentExtras() {
        url = intent.getStringExtra("url").orEmpty()
        title = intent.getStringExtra("title").orEmpty()
    }

    fun hideSystemBars() {
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        controller.hide(WindowInsetsCompat.Type.systemBars())
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }

    fun showSystemBars() {
        WindowCompat.getInsetsController(window, window.decorView)
            .show(WindowInsetsCompat.Type.systemBars())
    }

    fun releaseWebView() {
        // Later calls return at once, since the WebView has already been destroyed.
        if (destroyed) return
        destroyed = true
        (customView?.parent as? ViewGroup)?.removeView(customView)
        customView = null
        // Cleared before notifying so a re-entrant hide callback sees no pending view.
        val callback = customViewCallback
        customViewCallback = null
        callback?.onCustomViewHidden()
        mBinding.wvContent.apply {
            // The chrome client is detached before destroy, so progress and custom-view callbacks
            // stop reaching this activity.
            this.webChromeClient = null
            (parent as? ViewGroup)?.removeView(this)
            removeAllViews()
            destroy()
        }
    }

    private inner class ChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            mBinding.wpProgress.setWebProgress(newProgress)
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // The page title is used only when no title extra was given, e.g. extra "" and page
            // title "Demo" shows "Demo"; extra "News" always stays.
            if (this@VideoWebActivity.title.isEmpty() && !title.isNullOrEmpty()) {
                mBinding.tvTitle.text = title
            }
        }

        override fun onShowCustomView(view: View, callback: CustomViewCallback) {
            super.onShowCustomView(view, callback)
            // A second fullscreen request while one is showing is refused by calling its callback
            // at once, leaving the first view in place.
            if (customView != null) {
                callback.onCustomViewHidden()
                return
            }
            customView = view
            customViewCallback = callback
            mBinding.wvContent.gone()
            // The fullscreen view covers the whole decor view above the layout.
            window.decorView.let { (it as FrameLayout).addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)) }
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            hideSystemBars()
        }

        override fun onHideCustomView() {
            super.onHideCustomView()
            (window.decorView as FrameLayout).removeView(customView)
            mBinding.wvContent.show()
            customView = null
            // The WebView is told the fullscreen view is gone, and only then is the callback
            // forgotten.
            customViewCallback?.onCustomViewHidden()
            customViewCallback = null
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            showSystemBars()
        }
    }

    private inner class WebClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // The bar is hidden here only when NetworkChecker.check returns false; otherwise it is
            // left to the setWebProgress updates.
            if (!NetworkChecker.check(this@VideoWebActivity)) {
                mBinding.wpProgress.hide()
            }
        }

        override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean {
            releaseWebView()
            finish()
            // Returning true reports the crash as handled, so the app process is not killed; the
            // WebView is released and the activity closes.
            return true
        }
    }

    private val webViewClient = WebClient()
    private val webChromeClient = ChromeClient()

    companion object {
        private fun applySystemBarPadding(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            val statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            val navigationBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            view.setPadding(
                view.paddingLeft,
                statusBarHeight,
                view.paddingRight,
                navigationBarHeight
            )
            // The insets are returned unconsumed, so child views still receive them.
            return insets
        }
    }
}
