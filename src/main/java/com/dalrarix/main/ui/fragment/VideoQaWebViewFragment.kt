/*
 * Hosts a Tencent SDK WebView that plays a video page for a given file id and reports the page's
 * playback time back to native code. initView configures the view once with its settings, a
 * JavaScript bridge named nativeHandler, the two clients and session cookies from RequestInfo.
 * loadVideo should run after that setup. The bridge parses JSON messages and, for timeUpdate,
 * hands a Timeline to timelineListener on the lifecycle scope.
 */
package com.dalrarix.main.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.dalrarix.framework.base.BaseBindingFragment
import com.dalrarix.main.databinding.FragmentVideoQaWebviewBinding
import com.dalrarix.main.viewmodel.TopicViewModel
import com.dalrarix.network.params.Timeline
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlinx.coroutines.launch
import org.json.JSONObject
import session.RequestInfo
import theme.ThemeManager
import kotlin.math.roundToInt

class VideoQaWebViewFragment : BaseBindingFragment<FragmentVideoQaWebviewBinding>() {
    
    /**
     * Taken from the host activity's provider, so fragments of the same activity share one
     * instance.
     */
    private val viewModel: TopicViewModel by lazy {
        ViewModelProvider(requireActivity())[TopicViewModel::class.java]
    }

    /**
     * Receives each time update from the page; while null, updates are dropped.
     */
    var timelineListener: ((Timeline) -> Unit)? = null

    private val chromeClient = VideoChromeClient()
    private val webViewClient = VideoWebViewClient()

    /**
     * If the binding is null, everything here is skipped, including the cookies.
     */
    private fun setupWebView() {
        binding?.webView?.apply {
            setBackgroundColor(Color.TRANSPARENT)
            addJavascriptInterface(VideoInterface(), "nativeHandler")
            settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                mediaPlaybackRequiresUserGesture = false
                useWideViewPort = true
                loadWithOverviewMode = true
                allowFileAccess = false
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
            // The qualified this is needed because inside apply a bare webViewClient would name
            // the view's own property.
            this.webViewClient = this@VideoQaWebViewFragment.webViewClient
            this.webChromeClient = chromeClient
            
            // Set cookies
            CookieManager.getInstance().apply {
                setCookie(".app.example", "sid=${RequestInfo.sessionId()}")
                setCookie(".app.example", "uid=${RequestInfo.userId()}")
                setCookie(".app.example", "tid=${RequestInfo.topicId()}")
                // flush persists the three cookies set above.
                flush()
            }
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        setupWebView()
    }

    fun loadVideo(fileId: String) {
        // For fileId a1 in dark theme, the query ends with fileId=a1&appTheme=dark.
        val url = "https://app.example/subject-video-exam?fileId=$fileId&appTheme=${if(ThemeManager.isDark()) "dark" else "light"}"
        binding?.webView?.loadUrl(url)
    }

    // Bridge called from the page's JavaScript as "nativeHandler"
    inner class VideoInterface {
        /**
         * WebView calls this off the main thread, so the listener call is moved onto
         * lifecycleScope.
         */
        @JavascriptInterface
        fun postMessage(message: String) {
            // Malformed JSON throws and is swallowed, and messages of any other type are ignored.
            try {
                val data = JSONObject(message)
                val type = data.optString("type")
                if (type == "timeUpdate") {
                    lifecycleScope.launch {
                         // A missing value falls back to 0.0, so the Timeline gets 0; a value of
                         // 12.6 becomes 13.
                         val time = data.optDouble("value", 0.0).roundToInt()
                         val timeline = Timeline(time, "", "", "")
                         timelineListener?.invoke(timeline)
                    }
                }
            } catch (e: Throwable) {
                // ignore
            }
        }
    }

    /**
     * Both overrides only call super, so default loading behaviour applies.
     */
    class VideoWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
             return super.shouldOverrideUrlLoading(view, url)
        }
        
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }
    }

    class VideoChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
        }
    }
}
