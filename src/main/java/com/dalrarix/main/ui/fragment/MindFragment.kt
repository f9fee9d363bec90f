/*
 * Shows a mind-map web page in a Tencent X5 WebView and connects that page to native code in both
 * directions. loadContent installs the page clients and a script object named nativeHandler, then
 * loads the page. It shows an empty state instead if the activity-scoped SearchResultViewModel
 * lacks a result id, links or map content. The page sends JSON strings to postMessage:
 * "page-loaded" makes the fragment send the result data and the current theme back into the page,
 * "imageBase64" saves a decoded image after a storage permission check, and "pdfReferenceClick"
 * opens the matching reference and then calls onClose.
 */
package com.dalrarix.main.ui.fragment

import android.Manifest
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.webkit.JavascriptInterface
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.dalrarix.common.dialog.PermissionDialogCallback
import com.dalrarix.common.utils.BitmapUtils
import com.dalrarix.framework.base.BaseBindingFragment
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ResourceUtils
import com.dalrarix.main.databinding.FragmentMindBinding
import com.dalrarix.main.ui.activity.WebViewActivity
import com.dalrarix.main.utils.PdfOpener
import com.dalrarix.main.utils.QuoteUtils
import com.dalrarix.main.utils.WebViewUpgradeHelper
import com.dalrarix.main.viewmodel.SearchResultViewModel
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import files.FileUtils
import java.io.File
import kotlinx.coroutines.launch
import logging.AppLogger
import org.json.JSONObject
import permission.PermissionRequest as PermissionRequester
import res.StringRes as StringResources
import theme.ThemeManager
import toast.ToastUtils

class MindFragment : BaseBindingFragment<FragmentMindBinding>() {
    /**
     * Built from the host activity's ViewModelProvider, so this instance is the one the activity
     * holds. The fragment only reads it: result id, links, map content, the v2 flag, reference
     * items and the session id.
     */
    private val viewModel: SearchResultViewModel by lazy {
        ViewModelProvider(
            requireActivity()
        )[SearchResultViewModel::class.java]
    }

    var onSaveCallback: () -> Unit = {}
    /**
     * Called when the page posts a "mindImageBase64" message; no image data is passed to it.
     */
    var onImageCallback: () -> Unit = {}
    /** Closes the sheet hosting the map once a reference is opened from it. */
    var onClose: () -> Unit = {}

    private val chromeClient = MindWebChromeClient()
    /**
     * Logs finished pages, cancels on SSL errors and sends links off searchapp.example to openUrl.
     */
    private val webViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            AppLogger.log("onPageFinished ${url}")
        }

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            super.onReceivedSslError(view, handler, error)
            // The handler is cancelled after the base call, so a page with a certificate error
            // does not load.
            handler?.cancel()
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // links outside the site are opened in a separate page
            if (!url.isNullOrEmpty() && !"searchapp.example".equals(Uri.parse(url).host, ignoreCase = true)) {
                openUrl(url)
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }
    }

    /**
     * Must run before loadUrl so that the clients and the nativeHandler bridge exist before the
     * page's scripts run.
     */
    private fun setupWebView() {
        mViewBinding?.apply {
            webView.webChromeClient = chromeClient
            webView.webViewClient = webViewClient
            webView.settings.javaScriptEnabled = true
            webView.settings.domStorageEnabled = true
            // use cached content first, the network only as fallback
            webView.settings.cacheMode = 1
            webView.settings.loadsImagesAutomatically = true
            webView.settings.blockNetworkImage = false
            val jsInterface = JavaScriptInterface()
            // Page scripts reach postMessage below through window.nativeHandler; it is the only
            // way messages come into the fragment.
            mViewBinding?.webView?.addJavascriptInterface(jsInterface, "nativeHandler")
            // Fires on every layout pass and only logs the current size.
            webView.viewTreeObserver.addOnGlobalLayoutListener {
                AppLogger.log("Received WebView Width: ${webView.width}, Height: ${webView.height}")
            }
        }
    }

    private fun openUrl(url: String) {
        // A match anywhere in the string is enough, so https links pass too; nothing happens if
        // the fragment has no activity.
        if (url.contains("http")) {
            val hostActivity = activity ?: return
            WebViewActivity.start(hostActivity, url, "")
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {

    }

    override fun loadContent() {
        activity?.let { WebViewUpgradeHelper.showUpgradePrompt(it) }
        setupWebView()
        mViewBinding?.webView?.loadUrl("https://searchapp.example/mind-mapping")
        // The page is still loaded in this case, but it is hidden and the empty layout is shown
        // instead.
        if (viewModel.resultId.isEmpty() || viewModel.links.isEmpty() || viewModel.mindContent.isEmpty()) {
            gone(mViewBinding?.webView)
            show(mViewBinding?.llEmpty)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Later bridge calls reach the binding through safe calls, so once it is cleared their
        // WebView work does nothing.
        mViewBinding = null
    }

    inner class JavaScriptInterface {
        @JavascriptInterface
        fun postMessage(message: String) {
            val height = mViewBinding?.webView?.height
            AppLogger.log("Received height:$height")
            AppLogger.log("Received message from JavaScript: $message")
            try {
                val jsonObject = JSONObject(message)
                // A missing "type" makes getString throw, which the catch below logs. Types that
                // match no branch are ignored.
                when (jsonObject.getString("type")) {
                    "page-loaded" -> if (viewModel.resultId.isNotEmpty() && viewModel.links.isNotEmpty()
                        && viewModel.mindContent.isNotEmpty()
                    ) {
                        // lifecycleScope runs this block on the main thread, where
                        // evaluateJavascript is called.
                        lifecycleScope.launch {
                            // The block may run after the fragment has been detached or its view
                            // destroyed, so it stops in that case.
                            if (!isAdded || view == null) return@launch
                            // resultId is put inside single quotes, but links is inserted as it
                            // is, as a script literal. For example, resultId abc gives
                            // PostMessage(JSON.stringify({resultId: 'abc', links: ...})).
                            val strJson = if (viewModel.isV2) {
                                "PostMessage(JSON.stringify({v2:true , resultId: '${viewModel.resultId}', links: ${viewModel.links}}));"
                            } else {
                                "PostMessage(JSON.stringify({resultId: '${viewModel.resultId}', links: ${viewModel.links}}));"
                            }
                            mViewBinding?.webView?.evaluateJavascript(
                                strJson,
                                null
                            )
                            // Sent after the data: "dark" when ThemeManager reports a dark theme,
                            // otherwise "light".
                            mViewBinding?.webView?.evaluateJavascript(
                                "PostMessage(JSON.stringify({ action: 'change-theme', payload: { theme: '${if (ThemeManager.isDarkTheme()) "dark" else "light"}' } }));",
                                null
                            )
                        }
                    }

                    "mindImageBase64" -> {
                        jsonObject.getString("value")
                        onImageCallback()
                    }

                    "imageBase64" -> {
                        val value = jsonObject.getString("value")
                        // the Base64 payload follows the first comma
                        val bytes = Base64.decode(value.split(",")[1], Base64.DEFAULT)
                        val decodedBitmap =
                            BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return
                        lifecycleScope.launch {
                            checkPermissionAndSave(decodedBitmap)
                        }
                    }

                    "pdfReferenceClick" -> {
                        // For "ref-12-3" the parts are ref, 12 and 3. findLast picks the last
                        // all-digit part, so the id is 3. A value such as "ref" has one part and
                        // is ignored. "ref-x" has no digit part and returns at the id check.
                        val value = jsonObject.getString("value").split("-")
                        if (value.size > 1) {
                            val idStr = value.findLast {
                                it.isNotBlank() && it.matches(Regex("\\d+"))
                            }
                            val id = idStr?.toIntOrNull() ?: return
                            val referenceList = viewModel.referenceItems.value ?: return
                            // The id is matched against display.refer_id. If nothing matches, no
                            // reference opens and onClose is not called.
                            val item = referenceList.find { it.display?.refer_id == id } ?: return
                            QuoteUtils.sourceId = "mind"
                            PdfOpener.openReference(
                                requireActivity(),
                                viewModel.sessionId, item
                            )
                            onClose()
                        }
                    }
                }
            } catch (e: Exception) {
                AppLogger.printException(e)
            }
        }
    }

    /**
     * Saves only when every requested permission is granted; a denial returns with no message to
     * the user.
     */
    fun checkPermissionAndSave(bitmap: Bitmap) {
        PermissionRequester.from(this)
            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .dialog(PermissionDialogCallback())
            .callback { permissions, all ->
                if (!all) {
                    return@callback
                }
                saveImage(bitmap)
            }
    }

    fun saveImage(bitmap: Bitmap) {
        lifecycleScope.launch {
            val dir = FileUtils.pictureDir(requireActivity())
            // The name is the current time in milliseconds plus the extension, for example
            // 1234567890123 followed by FileUtils.imageExtension(). The data is always written as
            // JPEG.
            val pictureFile = File(dir, System.currentTimeMillis().toString() + FileUtils.imageExtension())
            val save = BitmapUtils.saveBitmap(bitmap, pictureFile, Bitmap.CompressFormat.JPEG, false)
            // The if/else picks the success or failure string, and run shows it as a toast.
            if (save) {
                StringResources.saveSuccess
            } else {
                StringResources.saveFailed
            }.run {
                ToastUtils.showToast(ResourceUtils.getString2(this))
            }
        }
    }

    /**
     * Copies page console output into AppLogger and leaves file choosing to the default handling.
     */
    private class MindWebChromeClient : WebChromeClient() {
        override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
            AppLogger.log("mWebChromeClientMessage:" + consoleMessage?.message())
            return super.onConsoleMessage(consoleMessage)
        }

        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: WebChromeClient.FileChooserParams?
        ): Boolean {
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
        }
    }
}
