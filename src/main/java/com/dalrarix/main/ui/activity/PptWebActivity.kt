/*
 * Loads a web page into the Tencent X5 WebView from intent extras, shows a loading indicator until
 * progress reaches 100, and lets the user share the page through the Umeng share SDK. The share
 * icon starts non-clickable and is styled and enabled only when page script posts
 * {"type":"pptPage","value":"rendered"} to the "nativeHandler" bridge. Links that fail the keyword
 * check in shouldOverrideUrlLoading open in WebViewActivity instead. Back walks the web history
 * before closing the screen. Shares use pageId as the link and pageTitle in the title and
 * description.
 */
package com.dalrarix.main.ui.activity

import android.os.Bundle
import android.webkit.JavascriptInterface
import androidx.core.content.ContextCompat
import com.dalrarix.common.viewmodel.SharedViewModel
import com.dalrarix.framework.base.BaseDataBindActivity
import com.dalrarix.framework.ext.ViewExt
import com.dalrarix.main.R
import com.dalrarix.main.databinding.ActivityPptWebBinding
import com.dalrarix.main.ui.dialog.WebShareDialog
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebViewClient
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import org.json.JSONObject
import logging.AppLogger as LogUtil
import com.dalrarix.framework.utils.AppViewModelProvider
import toast.ToastUtils as ToastUtil

class PptWebActivity : BaseDataBindActivity<ActivityPptWebBinding>() {

    companion object


    /**
     * Filled from the "id" extra and used as the shared link, not the "url" extra that is loaded.
     */
    private var pageId=""
    private var pageTitle=""


    private val sharedViewModel = AppViewModelProvider.get(SharedViewModel::class.java)

    private val shareListener = ShareListener()

    override fun useDefaultStatusBar() = false


    override fun initView(savedInstanceState: Bundle?) {
        ViewExt.onDebouncedClick(500L,mBinding.ivBack) {
            finish()
        }

        ViewExt.onDebouncedClick(500L,mBinding.ivShare) { showChooseWebShareDialog() }

        // The click handler registered above stays inert until JsBridge makes the icon clickable
        // after the page reports rendering.
        mBinding.ivShare.isClickable=false
        mBinding.webView.setWebChromeClient(mWebChromeClient)
        mBinding.webView.setWebViewClient(mWebViewClient)

        // Page script reaches JsBridge through window.nativeHandler.postMessage(...).
        mBinding.webView.addJavascriptInterface(JsBridge(), "nativeHandler")
    }

    override fun initData() {
        // Both the "id" and "title" extras are required: a missing one makes getStringExtra return
        // null and the String cast throws.
        pageId=intent?.getStringExtra("id") as String
        pageTitle=intent?.getStringExtra("title") as String
        val url = intent?.getStringExtra("url")
        // The loading indicator is dismissed only by onProgressChanged at 100.
        showLoading()
        mBinding.webView.loadUrl(url)
    }

    override fun onBackPressed() {
        if (mBinding.webView.canGoBack()) {
            mBinding.webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    private fun showChooseWebShareDialog() {
        // The dialog is given the same title and link that toShare builds, and it hands the chosen
        // platform back to toShare.
        val title = "Brightfind | $pageTitle"
        val url = pageId
        val description = "$title | PPT"
        mActivity?.let {
            WebShareDialog(it, title, url, description) { media -> toShare(media) }.show()
        }
    }

    private fun toShare(media: SHARE_MEDIA) {
        val web = UMWeb(pageId)
        web.setTitle("Brightfind | $pageTitle")
        web.setThumb(UMImage(this, 2131230861))
        web.setDescription("$pageTitle | PPT")
        ShareAction(this).withMedia(web).setPlatform(media).setCallback(shareListener).share()
    }

    private val mWebChromeClient = object : WebChromeClient() {
        override fun onJsTimeout() = false

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            if (newProgress == 100) {
                dismissLoading()
            }
        }

        override fun onConsoleMessage(message: com.tencent.smtt.export.external.interfaces.ConsoleMessage): Boolean {
            LogUtil.d("mWebChromeClientMessage:${message.message()}")
            return false
        }
    }

    private val mWebViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            return if (url.isNullOrEmpty() || url.contains("brightfind")) {
                false
            } else {
                WebViewActivity.start(this@PptWebActivity, url, "")
                true
            }
        }

        fun b(view: WebView?, newProgress: Int) {

        }

        override fun onPageFinished(view: WebView?, url: String?) {
            LogUtil.d("onPageFinished")
        }

        override fun onReceivedSslError(
            view: WebView,
            handler: com.tencent.smtt.export.external.interfaces.SslErrorHandler,
            error: com.tencent.smtt.export.external.interfaces.SslError
        ) {
            super.onReceivedSslError(view, handler, error)
        }
    }

    inner class JsBridge {

        @JavascriptInterface
        fun postMessage(message: String) {
            LogUtil.d("Received message from JavaScript: $message")

            try {
                // Non-JSON messages, or messages missing "type" or "value", throw and are only
                // logged; any other type or value is ignored.
                val jsonObject = JSONObject(message)
                when(jsonObject.getString("type")){
                    "pptPage"->{
                        when(jsonObject.getString("value")){
                            "rendered"->{
                                runOnUiThread {
                                    // If mActivity is null the tint is null, which clears any tint
                                    // while still enabling the icon.
                                    val tint = mActivity?.let { ContextCompat.getColorStateList(it, R.color.white) }
                                    mBinding.ivShare.imageTintList=tint
                                    mBinding.ivShare.backgroundTintList=tint
                                    mBinding.ivShare.isClickable = true
                                    mBinding.ivShare.isEnabled=true
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                LogUtil.printThrowable(e)
            }
        }

    }

    /**
     * Reports the share outcome as a toast (success, failure or cancel); starting a share shows
     * nothing.
     */
    class ShareListener : UMShareListener {
        override fun onStart(platform: SHARE_MEDIA) {
        }

        override fun onResult(platform: SHARE_MEDIA) {
            ToastUtil.show("分享成功")
        }

        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            ToastUtil.show("分享失败")
        }

        override fun onCancel(platform: SHARE_MEDIA) {
            ToastUtil.show("分享取消")
        }
    }


}
