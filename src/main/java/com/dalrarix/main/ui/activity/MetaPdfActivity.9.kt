package com.dalrarix.main.ui.activity

import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import androidx.lifecycle.lifecycleScope
import com.dalrarix.common.model.BaseH5Req
import com.dalrarix.common.provider.MainServiceProvider
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.framework.base.BaseMvvmActivity
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.R
import com.dalrarix.main.adapter.ReaderSizeAdapter
import com.dalrarix.main.bean.TreeNodeData
import com.dalrarix.main.databinding.ActivityMetaPdfBinding
import com.dalrarix.main.ui.dialog.PdfSettingSheet
import com.dalrarix.main.utils.TimerLogUtils
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.main.viewmodel.PdfViewModel
import com.dalrarix.network.event.EventReporter
import com.dalrarix.network.model.PdfPageRecord
import com.dalrarix.network.model.PdfProtocol
import com.dalrarix.network.params.FileContent
import coroutine.launchJob
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import logging.AppLogger as MLog
import appstate.SessionManager
import toast.ToastUtils
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener

// This file shows part of the MetaPdfActivity class. This part handles page loading and page
// changes, key presses, the PDF settings sheet, login notification and the reader toolbar state.
// Members used here and declared in other parts:
// fun buildShareUri(context: Context, file: File): Uri
// fun getAppViewModel(): AppViewModel
// fun startPptPlayback()
// fun isFromBookshelf(): Boolean
// fun changePage(arg: Any?)
// fun saveReadProgress(page: Int)
// fun buildTree(nodes: List<TreeNodeData>, items: List<com.vivlio.android.pdfium.PdfDocument.a_3>, level: Int)
// fun loadPdf(uri: Uri?)
// fun refreshPptPanel()
// fun sendMessageToWeb(req: BaseH5Req)
// fun bindMoreMenu(activity: MetaPdfActivity, sheet: PdfSettingSheet)
// fun highlightPdfText(activity: MetaPdfActivity, text: String)
// fun updateReaderModeFromPpt(flag: Boolean = false)
class MetaPdfActivity : BaseMvvmActivity<ActivityMetaPdfBinding, PdfViewModel>(), OnLoadCompleteListener, OnPageChangeListener, OnPageErrorListener {

    private var eventFlow: MutableSharedFlow<Unit> = MutableSharedFlow()

    private var fileUri: Uri? = null
    private var fileSize:Long = 0
    var fontSize: String? = null
    var bgColor: String? = null

    var fileContent: FileContent? = null
    var timeMillis = 0L
    private var isDownloading2 = false
    private var isInitialPageShown = false

    private val tabItems = arrayListOf<Pair<String, Boolean>>()
    private val treeNodes = mutableListOf<TreeNodeData>()
    private lateinit var sizeAdapter: ReaderSizeAdapter
    // 是否是slide过来的
    fun isSlideMode(): Boolean = bookId == "slide"

    private lateinit var pdfProtocol: PdfProtocol
    //上次记录的页数
    private var pageRecord: PdfPageRecord? = null

    // 页面
    var currentPage = 0
    // 跳转的页面
    var currentPage2 = 0
    var docTitle: String? = null
    var originIndex = 0
    var catalogIndex = 0
    var bookId = ""
    var bookUrl = ""
    var pageLabel = ""
    //文件名称
    var fileName = ""
    var lastPdfId = ""

    /**
     * Stored per document id. Reading it before pdfProtocol is initialized throws.
     */
    val isReaderShown: Boolean
        get() = MmkvStore.get("reader_show_" + pdfProtocol.id, false) as? Boolean ?: false

    private var isLoadingChat = false

    private var topicName = ""

    override fun onResume() {
        super.onResume()
        updateReaderModeFromPpt()
        startPptPlayback()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun notifyLoginSuccess() {
        sendMessageToWeb(BaseH5Req("nativeLoginSuccess"))
    }

    private var downloadStartTime = 0L
    override fun loadComplete(nbPages: Int) {
        MLog.d("showReaderPage loadComplete")
        EventReporter.report("open-pdf-time",
            mapOf("url" to pdfProtocol.previewUrl,
                "time" to (System.currentTimeMillis() - downloadStartTime)))
        refreshPptPanel()

        // Set before updateFileStatusViews(), which shows the toolbar buttons only while this flag
        // is true.
        isDownloading2 = true
        saveReadProgress(mBinding.pdfView.pageCount)
        TimerLogUtils.logStep("success loadFile")
        TimerLogUtils.logTotalTime()
        mBinding.ivMore.show()
        updateFileStatusViews()

        val map = mBinding.pdfView.tableOfContents
        treeNodes.clear()
        buildTree(treeNodes,map,1)

        // Text of the target page, used for the highlight query below.
        val content = mBinding.pdfView.getCurrentPageText(currentPage2)
        if (!isFromBookshelf() && AppPreferences.getKeyHighlight()) {
            // A blank title is sent as null rather than as an empty string.
            if (docTitle.isNullOrEmpty()) {
                docTitle = null
            }
            // An empty page label falls back to "0".
            val page = pageLabel.takeIf { it.isNotEmpty() } ?: "0"
            mViewModel.queryPdfHighlight(page, originIndex, content!!, docTitle)
        }
        lifecycleScope.launch {
            // The first jump waits 1000 ms in slide mode and 500 ms otherwise.
            delay(if (isSlideMode()) {
                1000L
            } else {
                500L
            })
            if (isFromBookshelf()) {
                // Saved offsets and zoom are restored only when the saved record is for the same
                // page as the target. Any other case jumps to currentPage2 instead.
                if (pageRecord != null && pageRecord!!.page == currentPage2) {
                    if (!isLoadingChat) {
                        ToastUtils.show(ResourceUtils2.getString(R.string.jump_book_reader))
                    }
                    mBinding.pdfView.moveTo(pageRecord!!.xOffset,
                        pageRecord!!.yOffset,
                        pageRecord!!.zoom)
                } else {
                    mBinding.pdfView.jumpTo(currentPage2, false)
                }
            } else {
                mBinding.pdfView.jumpTo(currentPage2, false)
            }

            // The recorded page is 1-based, so page index 0 is recorded as 1.
            mViewModel.recordPage(currentPage2 + 1, pdfProtocol.topicId)
            // Set only after the first jump, so onPageChanged skips recording and emitting while
            // the document is still being placed.
            isInitialPageShown = true
        }
    }

    // 弹出设置弹窗
    fun showPdfSettingDialog(showSetting: Boolean? = null) {
        val bundle = Bundle().apply {
            putSerializable("data", pdfProtocol)
            // Reported as in the bookshelf whenever bookInfo is present.
            putBoolean("isInBookshelf", mViewModel.bookInfo != null)
            // A null argument is treated as true.
            putBoolean("showSetting", showSetting?:true)
            putString("topicName", topicName)
        }
        ResourceUtils2.showDialogFragment(
            this,
            PdfSettingSheet::class.java,
            "PdfSettingDialog",
            bundle
        ) { dialog -> bindMoreMenu(this@MetaPdfActivity, dialog) }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // 音量键翻页
        when (keyCode) {
            // Volume keys turn pages only while isLoadingChat is true. Returning true consumes the
            // key so the volume does not change. Any other case falls through to super.
            KeyEvent.KEYCODE_VOLUME_UP -> if (isLoadingChat && currentPage > 0) {
                changePage("prev")
                return true
            }

            // Stops at pageCount, so the last index still pages forward once.
            KeyEvent.KEYCODE_VOLUME_DOWN -> if (isLoadingChat && currentPage < mBinding.pdfView.pageCount) {
                changePage("next")
                return true
            }

        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val searchKey = mBinding.etTitle.text.toString().trim()
        if (searchKey.isNotEmpty()) {
            mBinding.pdfView.postDelayed(
                { highlightPdfText(this@MetaPdfActivity, searchKey) }, 500
            )
        }
        // Re-applies the current highlight keyword on the target page after rotation or resize.
        val keyword = mViewModel.highlightStates.second.firstOrNull()
        if (!keyword.isNullOrEmpty()) {
            mBinding.pdfView.searchText(keyword, currentPage2)
        }
        mBinding.pdfView.clearSelection()
    }

    override fun onPageChanged(page: Int, pageCount: Int) {
        currentPage = page
        // Page changes fired during the initial load are ignored here. Otherwise the page the view
        // starts on would be recorded before the target page.
        if (isInitialPageShown) {
            lifecycleScope.launchJob {
                eventFlow.emit(Unit)
            }
            // Same 1-based rule as the initial record.
            mViewModel.recordPage(page + 1, pdfProtocol.topicId)
        }
    }

    override fun onPageError(page: Int, error: Throwable?) {
        ToastUtils.show(error?.message)
    }

    // 跳转回到书架
    fun jumpToBookshelfPage() {
        lifecycleScope.launchJob { getAppViewModel().jumpBookshelfFlow.emit(true) }
        SessionManager.clear()
        MainServiceProvider.toMain(this, 2, bookId = mViewModel.bookInfo?.id)
    }

    fun jumpToVideoPage() = lifecycleScope.launchJob {
        // Uses the protocol's topicId first. If that is missing, the topic is looked up by the
        // file's parent id. An empty result means no navigation.
        val topicId = if (!pdfProtocol.topicId.isNullOrEmpty()) {
            pdfProtocol.topicId
        } else {
            val parentId = pdfProtocol.fileStatus?.parentId
            if (parentId.isNullOrEmpty()) {
                ""
            } else {
                showLoading("")
                val data = TopicHelper.getKnowledgeById(parentId)
                // Stops here if the scope was cancelled during the lookup.
                if (!isActive) return@launchJob
                dismissLoading()
                data?.id
            }
        }
        if (topicId.isNullOrEmpty()) return@launchJob
        TopicVideoActivity.launch(this@MetaPdfActivity, topicId, pdfProtocol, fromPdf = false)
    }

    // 打开下载后的文件
    fun openDownloadedFile(file: File) {
        mBinding.clDownload.gone()
        mBinding.clLock.gone()
        // Null when no fragment activity is available. In that case fileSize and fileName keep
        // their previous values.
        fileUri = getFragmentActivity()?.let { buildShareUri(it, file) }
        fileUri?.let {
            val fileInfo = mViewModel.getFileSize(this@MetaPdfActivity, it)
            fileSize = fileInfo.first
            fileName = fileInfo.second
        }
        runCatching {
            loadPdf(fileUri)
        }.onFailure {
            ToastUtils.show(ResourceUtils2.getString(R.string.open_failed_tip))
            runCatching { file.delete() }.onFailure { it.printStackTrace() }
            MmkvStore.put(pdfProtocol.previewUrl, false)
            EventReporter.report("open-pdf-failed", mapOf("url" to pdfProtocol.previewUrl))
            finish()
        }
    }

    /**
     * Returns null when fileStatus is null. Buttons are only ever shown here, never hidden.
     */
    fun updateFileStatusViews() = pdfProtocol.fileStatus?.run {
        if (isDownloading2) {
            if (readMode == true && !isVideo()) {
                mBinding.ivReader.show()
            }
            if (isVideo()) {
                mBinding.ivVideo.show()
            }
            if (pptMode == true) {
                // While the first-enter flag is set, the first-time PPT button is shown instead of
                // the speak icon.
                if (!AppPreferences.getFirstEnterPDF()) {
                    mBinding.ivSpeak.show()
                } else {
                    mBinding.btnFirstPpt.show()
                }
            }
        }
    }

}
