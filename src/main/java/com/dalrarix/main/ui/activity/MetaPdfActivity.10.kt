package com.dalrarix.main.ui.activity

import android.content.Context
import android.content.Intent
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import toast.ToastUtils
import com.github.barteksc.pdfviewer.model.SearchRecord
import com.github.barteksc.pdfviewer.model.SearchRecordItem
import com.dalrarix.common.model.BaseH5Req
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.common.provider.MainServiceProvider
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.framework.base.BaseMvvmActivity
import com.dalrarix.framework.ext.GsonExt
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.databinding.ActivityMetaPdfBinding
import com.dalrarix.main.viewmodel.PdfViewModel
import com.dalrarix.network.model.PdfPageRecord
import com.dalrarix.network.model.PdfProtocol
import com.dalrarix.network.params.FileContent
import res.StringRes
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener as PdfLoadListener
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener as PdfPageListener
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener as PageChangeCallback
import logging.AppLogger
import logging.AppLogger as AppLogger2
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class MetaPdfActivity : BaseMvvmActivity<ActivityMetaPdfBinding, PdfViewModel>(), PdfLoadListener,
    PdfPageListener,
    PageChangeCallback {

    var isLoadingChat: Boolean = false
    var hasHtmlContent: Boolean = false
    var isDownloading: Boolean = false
    var selectedIndex: Int = -1
    val searchResults = CopyOnWriteArrayList<SearchRecordItem>()

    fun updateSearchResults() {
        try {
            val searchDocRecords =
                mBinding.pdfView.searchRecords.clone() as HashMap<Int, SearchRecord>
            setNavButtonsEnabled(searchDocRecords.isNotEmpty())
            mBinding.tvSearchCount.show()

            // Cleared before the empty check, so no results leave an empty list; selectedIndex is
            // kept as it was.
            searchResults.clear()
            if (searchDocRecords.isEmpty()) {
                mBinding.tvSearchCount.text = "0/0"
                return
            }

            val values = searchDocRecords.values.filter { it.items != null }
            val resultItems = mutableListOf<SearchRecordItem>()
            values.forEach {
                resultItems.addAll(it.items as ArrayList<SearchRecordItem>)
            }
            // searchResults holds every item from every page, in FieldComparator order.
            val sortItems = resultItems.sortedWith(FieldComparator())
            searchResults.addAll(sortItems)

            // 从当前页向后查找有匹配结果的页，到末页后再从当前页的前一页向前查找
            var curPage = mBinding.pdfView.currentPage
            var reach = 1
            var pageResultItems: SearchRecordItem? = null
            // The loop ends with no selection when the backward scan passes page 0. For example,
            // on page 5 of 10 with matches only on pages 2 and 3, it scans pages 5 to 9, then 4,
            // then 3, and picks the last item on page 3.
            while (curPage >= 0) {
                if (!searchDocRecords.containsKey(curPage)) {
                    curPage += reach
                    if (curPage >= mBinding.pdfView.getPageCount()) {
                        curPage = mBinding.pdfView.currentPage - 1
                        reach = -1
                    }
                } else {
                    val resultItems = searchDocRecords[curPage]?.items as? ArrayList<SearchRecordItem>
                    if (resultItems != null) {
                        // Going forward takes a page's first item and going backward takes its
                        // last, which gives the match nearest the current page.
                        val item = if (reach > 0) resultItems.first() else resultItems.last()
                        pageResultItems = item
                        break
                    }
                }
            }
            if (null == pageResultItems) {
                // do nothing
            } else {
                selectedIndex = pageResultItems.index
                jumpToSearchResult(selectedIndex)
            }
        } catch (e: Throwable) {
            // An error caught here can leave the count and list partly updated.
            AppLogger.error(e)
        }
    }

    fun shareFile(file: File?) {
        AppLogger.debug("openFile=$file")
        if (null != file) {
            val shareIntent = Intent(Intent.ACTION_SEND)
            // This authority must match a FileProvider declared by the app. getUriForFile throws
            // if the file is outside that provider's paths.
            val authority = this.packageName + ".fileProvider"
            shareIntent.putExtra(
                Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                    this, authority, file
                )
            )
            // Lets the receiving app read the content URI.
            shareIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            shareIntent.type = "*/*"
            val chooserIntent =
                Intent.createChooser(shareIntent, ResourceUtils2.getString(StringRes.openWith))
            // Checking first avoids ActivityNotFoundException when no app can handle the share.
            val resolveInfo = chooserIntent.resolveActivity(packageManager)
            if (resolveInfo != null) {
                startActivity(chooserIntent)
            } else {
                ToastUtils.showToast(ResourceUtils2.getString(StringRes.noAppFound))
            }
        } else {
            ToastUtils.showToast(ResourceUtils2.getString(StringRes.fileOpenFailed))
        }
    }

    /**
     * 发送消息到 Web 视图
     */
    fun sendMessageToWeb(req: BaseH5Req) {
        val wvReader: WebView = mBinding.wvReader
        // The JSON is inserted as a JavaScript object literal argument. Any result of the script
        // is ignored.
        val script = "PostMessage(" + GsonExt.createGson(true).toJson(req) + ")"
        AppLogger2.log(script)
        wvReader.evaluateJavascript(script, null)
    }

    /**
     * JavaScript 接口类，用于处理来自 WebView 的调用
     */
    inner class JsBridge {
        /**
         * 接收来自 WebView 的消息
         * @param message 从 WebView 接收到的消息字符串
         */
        @JavascriptInterface
        fun postMessage(message: String) = try {
            // Every message is ignored while isLoadingChat is false.
            if (isLoadingChat) {
                AppLogger2.log("postMessage $message")
                // Malformed JSON throws here and is only logged.
                val jsonObject = JSONObject(message)
                val type = jsonObject.optString("type")
                // optJSONObject returns null when "value" is missing or not an object, so the
                // types that need it do nothing.
                val value = jsonObject.optJSONObject("value")
                when (type) {
                    "pageFinished" -> {
                        hasHtmlContent = true
                    }

                    "togglePageIndicator" -> {
                        // A missing "state" reads as false, and a missing "page" below reads as 0.
                        value?.optBoolean("state")?.let {
                            // Bridge calls arrive off the main thread, and lifecycleScope hands
                            // the UI work back to the activity's lifecycle.
                            lifecycleScope.launch(block = RestoreStateJob(this@MetaPdfActivity, it))
                        }
                    }

                    "changePage" -> {
                        value?.optInt("page")?.let {
                            lifecycleScope.launch(block = ScrollToPageJob(this@MetaPdfActivity, it))
                        }
                    }

                    "onMenuExplainClick" -> {
                        value?.optString("value")?.let {
                            // optString yields "" for a missing key, so this check also skips
                            // absent text.
                            if (it.isNotEmpty()) {
                                lifecycleScope.launch(block = ExplainTextJob(this@MetaPdfActivity, it))
                            }
                        }
                    }
                    "onMenuTranslateClick" -> {
                        value?.optString("value")?.let {
                            if (it.isNotEmpty()) {
                                lifecycleScope.launch(block = TranslateTextJob(this@MetaPdfActivity, it))
                            }
                        }
                    }
                    "onMenuCopyClick" -> {
                        value?.optString("value")?.let {
                            if (it.isNotEmpty()) {
                                lifecycleScope.launch(block = CopyTextJob(this@MetaPdfActivity, it))
                            }
                        }
                    }
                    "onIndicatorClick" -> {
                        lifecycleScope.launch(block = IndicatorClickJob(this@MetaPdfActivity))
                    }
                    "showImageViewer"->{
                        value?.optString("src")?.let {
                            if (it.isNotEmpty()) {
                                MainServiceProvider.toImagePreview(this@MetaPdfActivity, it, options = ActivityOptionsCompat.makeCustomAnimation(
                                    this@MetaPdfActivity, 0, 0).toBundle(), fromWeb = true)
                            }
                        }
                    }
                    "needLogin"->{
                        if(!LoginServiceProvider.isLogin()){
                            lifecycleScope.launch(Dispatchers.Main, block = ClearSelectionJob(this@MetaPdfActivity))
                        }
                    }
                    "showTranslateBtn" ->{
                        isDownloading = true
                    }
                }
            }
            // Makes the try branch evaluate to Unit rather than to the value of the when.
            Unit
        } catch (e: Throwable) {
            AppLogger2.logError("postMessage error", e)
        }
    }

    companion object {
        /**
         * 启动 MetaPdfActivity
         * @param context 上下文
         * @param protocol PDF 协议数据
         * @param queryId . 查询 ID
         * @param highlight 高亮文本
         * @param originIndex 原始索引
         * @param newTask 是否在新任务中启动
         * @param pageRecord 页面记录
         */
        fun start(
            context: Context, protocol: PdfProtocol, queryId: String = "", highlight: String? = "",
            originIndex: Int = 0, newTask: Boolean = false,
            pageRecord: PdfPageRecord? = if (protocol.from == "bookshelf") {
                // 未传入pageRecord且来自书架时，从偏好中获取
                AppPreferences.getPdfPageRecord(protocol.recordId)
            } else {
                null
            },
            topicName: String = "", content: FileContent? = null
        ) {
            val intent = Intent(context, MetaPdfActivity::class.java).apply {
                // These extra keys are what the activity reads back, so renaming one here breaks
                // that lookup.
                putExtra("data", protocol)
                putExtra("queryId", queryId)
                putExtra("highlight", highlight)
                putExtra("originIndex", originIndex)
                if (newTask) {
                    // Needed when context is not an Activity. This assignment replaces any flags
                    // set earlier.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                if (null != pageRecord) {
                    putExtra("pageRecord", pageRecord)
                }
                putExtra("topicName", topicName)
                content?.let {
                    putExtra("topicFile",it)
                }
            }
            context.startActivity(intent)
        }
    }
}
