package com.dalrarix.main.ui.activity

import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.common.utils.TipsPopupHelper
import com.dalrarix.framework.base.BaseMvvmActivity
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.isGone
import com.dalrarix.framework.ext.isVisible
import com.dalrarix.framework.ext.setImageTintRes
import com.dalrarix.framework.ext.setOnDoubleClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.ColorIds
import com.dalrarix.main.adapter.ColorPickerAdapter
import com.dalrarix.main.adapter.ReaderSizeAdapter
import com.dalrarix.main.bean.TreeNodeData
import com.dalrarix.main.databinding.ActivityMetaPdfBinding
import com.dalrarix.main.ui.dialog.PdfCatalogDialog
import com.dalrarix.main.ui.service.PptPlayerService
import com.dalrarix.main.utils.QuoteUtils
import com.dalrarix.main.viewmodel.PdfViewModel
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.model.PdfPageRecord
import com.dalrarix.network.model.PdfProtocol
import com.dalrarix.network.params.FileContent
import decoration.ListSpacingDecoration as LinearSpaceItemDecoration
import decoration.ListSpacingDecoration as SpaceItemDecoration
import res.ColorRes2
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import logging.AppLogger as AppLogger2
import res.ColorRes
import res.StringRes
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener
import com.github.barteksc.pdfviewer.model.SearchRecordItem

class MetaPdfActivity : BaseMvvmActivity<ActivityMetaPdfBinding, PdfViewModel>(), OnLoadCompleteListener,
    OnPageChangeListener, OnPageErrorListener {

    var startTime = 0L
    var fileContent: FileContent? = null
    var isFirstLoad = false
    var isLoadingChat = false
    var isPaused = false
    var currentPage2 = 0
    var fileUri: Uri? = null
    lateinit var pdfProtocol: PdfProtocol
    var highlightText: String? = null
    var originIndex = 0
    var currentPage = 0
    var catalogIndex = 0
    var pageRecord: PdfPageRecord? = null
    var isRestored = false
    val treeNodes = mutableListOf<TreeNodeData>()

    var bookId = ""
    var bookUrl = ""
    var queryId = ""

    var isDownloading = false

    var pageLabel = ""
    var topicName = ""
    var fileName = ""
    var lastText: String? = null
    var isBgDark = false
    val pdfItems = CopyOnWriteArrayList<SearchRecordItem>()
    val colorAdapter = ColorPickerAdapter()
    val sizeAdapter = ReaderSizeAdapter()
    val stringFlagPairs: List<Pair<String, Boolean>> = mutableListOf()

    override fun initView(savedInstanceState: Bundle?) {
        trackEvent("SearchDetail-clickPDFReference")
        syncCookies()

        // Without a valid protocol the method returns before any view is wired, and pdfProtocol
        // stays uninitialized, so any later read of it throws.
        pdfProtocol = intent?.getSerializableExtra("data") as? PdfProtocol ?: run {
            showToast(ResourceUtils2.getString(StringRes.dataError))
            return
        }
        queryId = intent?.getStringExtra("queryId").orEmpty()
        // orEmpty means an absent extra gives an empty string here, never null.
        highlightText = intent?.getStringExtra("highlight").orEmpty()
        originIndex = intent?.getIntExtra("originIndex", 0) ?: 0
        pageRecord = intent?.getSerializableExtra("pageRecord") as? PdfPageRecord
        fileContent = intent?.getSerializableExtra("topicFile") as? FileContent
        // An empty id falls back to the protocol id. A null id is left null, because the check
        // only matches an empty string.
        if (fileContent?.id?.isEmpty() == true) {
            fileContent?.id = pdfProtocol.id
        }
        topicName = intent?.getStringExtra("topicName").orEmpty()

        getMViewModel().setTitle(pdfProtocol.title)

        bookId = pdfProtocol.from
        // The protocol page is 1-based and the viewer is 0-based. Page 5 becomes 4, and page 1, 0
        // or -3 all become 0.
        currentPage = pdfProtocol.page.minus(1).coerceAtLeast(0)
        currentPage2 = currentPage

        getMViewModel().setUrl(pdfProtocol.queryUrl)
        getMViewModel().setFileMeta(pdfProtocol.fileMeta)
        trackEvent(
            "PDFPageIn",
            mapOf(
                "fromType" to QuoteUtils.getSourceId(),
                "url" to pdfProtocol.previewUrl,
                "title" to pdfProtocol.title
            )
        )

        AppLogger2.log("showReaderPage initView")
        getMBinding().apply {
            pdfView.setSelectionPaintView(sv)
            ivBack.setOnDoubleClick {
                finish()
            }
            // Empty handlers keep taps on the bar from falling through to the PDF view beneath.
            titleBar.setOnDoubleClick { }

            ivCloseSearch.setOnDoubleClick {
                clearSearch()
                etTitle.setText("")
                searchBar.gone()
                ResourceUtils2.hideKeyboard(etTitle)
                pdfView.selectionOverlay.setVisibleFreeze(false)
            }

            searchBar.setOnDoubleClick { }

            ivPre.setOnDoubleClick { moveSearchSelection(false) }
            ivNext.setOnDoubleClick { moveSearchSelection(true) }

            ivMore.setOnDoubleClick {
                showPdfSettingDialog()
            }

            ivReader.setOnDoubleClick {
                // While chat is loading, only the reader binding is fetched. Otherwise the
                // translation mode is reset to 0 before the reader page opens.
                if (isLoadingChat) {
                    getReaderBinding()
                } else {
                    this@MetaPdfActivity.saveTransMode(0)
                    ivReader.setImageTintRes(if (isBgDark) ColorRes.readerActiveDark else ColorIds.readerActive)
                    showReaderPage()
                }
            }

            ivVideo.setOnDoubleClick {
                jumpToVideoPage()
            }

            btnFirstPpt.setOnDoubleClick {
                // The first-use button is shown once. After this tap the flag is cleared and the
                // tap is passed on to ivSpeak.
                AppPreferences.instance.isFirstEnterPDF = false
                ivSpeak.show()
                btnFirstPpt.gone()
                ivSpeak.performClick()
            }

            ivSpeak.setOnDoubleClick {

                val playingId = PptGlobalState.instance.currentShareId

                // 先判断是否是当前文档在播放，若是，则停止
                if (playingId == pdfProtocol.id) {
                    PptPlayerService.stopPlayback(this@MetaPdfActivity)
                    updateSpeakIcon(false)
                    return@setOnDoubleClick
                } else {
                    if (getAppViewModel().pptData != null) {
                        // The icon switches to playing only when PPT data is already loaded.
                        // Otherwise it stays as is until playback reports back.
                        updateSpeakIcon(true)
                    }
                    MetaPptActivity.launch(
                        this@MetaPdfActivity,
                        data = pdfProtocol.asPptData().apply { pageCount = pdfView.pageCount },
                        sourceModule = "pdfViewer"
                    )

                }
            }

            wvReader.apply {
                settings.apply {
                    javaScriptEnabled = true
                    domStorageEnabled = true
                    // 初始关图片
                    loadsImagesAutomatically = false
                }
                // Page scripts reach native code through the name "nativeHandler", so the name
                // must match the web side.
                addJavascriptInterface(JsBridge(), "nativeHandler")
                webViewClient = object : WebViewClient() {
                    override fun onPageFinished(view: WebView?, url: String?) {
                        super.onPageFinished(view, url)
                        // 在关键时机：在 WebView 渲染完当前页内容后
                        wvReader.settings.loadsImagesAutomatically = true
                        AppLogger2.log("showReaderPage onPageFinished")
                    }

                    // Every link is handed to WebViewActivity and true is always returned, so
                    // wvReader never navigates away from the reader content. When hostActivity is
                    // null the link is dropped.
                    override fun shouldOverrideUrlLoading(
                        view: WebView?,
                        request: WebResourceRequest?
                    ): Boolean {
                        request?.let {
                            this@MetaPdfActivity.hostActivity?.let { activity ->
                                WebViewActivity.start(
                                    context = activity,
                                    url = it.url.toString(),
                                    title = ""
                                )
                            }
                        }
                        return true
                    }
                }
                webChromeClient = object : WebChromeClient() {}
            }

            etTitle.setOnEditorActionListener { tv, actionId, event ->
                onTitleEditorAction(this, this@MetaPdfActivity, tv, actionId, event)
            }

            // 3 分钟后满足条件时在更多按钮上显示提示
            lifecycleScope.launch {
                delay(180000)
                // The popup shows only if the wait was not cancelled, the more button is visible,
                // no search is open and no book info is loaded.
                if (!isActive) return@launch
                if (ivMore.isVisible) {
                    if (searchBar.isGone) {
                        if (getMViewModel().getBookInfo() == null) {
                            TipsPopupHelper.showTips(
                                ivMore,
                                ResourceUtils2.getString(StringRes.moreTip),
                                4,
                                2,
                                xOff = 6.dp(),
                                yOff = 12.dp(),
                                focusable = true,
                                duration = 5000L
                            )
                        }
                    }
                }
            }

            // Without a movement method, links in the toast text would not respond to taps.
            clToast.tvToast.movementMethod = LinkMovementMethod()
            clToast.ivIcon.setImageResource(ColorRes2.toastIcon)
            clToast.ivIcon.setOnDoubleClick { jumpToBookshelfPage() }

            ivBottomSetting.setOnDoubleClick {
                // isFirstLoad serves here as the open/closed state of the reader settings panel,
                // and each tap flips it.
                isFirstLoad = !isFirstLoad
                ivBottomSetting.setImageTintRes(if (isFirstLoad) ColorIds.settingActive else ColorRes.settingInactive)
                llReaderSetting.setVisibleOrGone(isFirstLoad)
                rvColor.apply {
                    // The old decoration is removed first so that repeated toggles do not stack
                    // spacing. At most one decoration is expected at index 0.
                    if (itemDecorationCount > 0) {
                        removeItemDecorationAt(0)
                    }
                    adapter = colorAdapter
                    layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    post { addItemDecoration(SpaceItemDecoration(36.dp())) }
                }
                rvSize.apply {
                    if (itemDecorationCount > 0) {
                        removeItemDecorationAt(0)
                    }
                    adapter = sizeAdapter
                    layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    addItemDecoration(LinearSpaceItemDecoration(30.dp(), 0))
                }
            }
            ivBottomCatogry.setOnDoubleClick {
                val bundle = Bundle().apply {
                    putInt("index", catalogIndex)
                    putInt("page", pdfView.currentPage)
                    // A null fileUri is passed on as the text "null", not as a missing value.
                    putString("uri", fileUri.toString())
                    // mutableListOf is backed by java.util.ArrayList, so this cast holds as long
                    // as treeNodes is created that way.
                    putSerializable("list", treeNodes as ArrayList<TreeNodeData>)
                }
                val binding = this
                ResourceUtils2.showDialog(
                    this@MetaPdfActivity,
                    PdfCatalogDialog::class.java,
                    "PdfCatalogDialog",
                    bundle
                ) { instance ->
                    instance.onPageChanged = { page -> binding.pdfView.jumpTo(page) }
                    // The chosen tab is kept so the catalog reopens on the same tab.
                    instance.onTabSelected = { index -> catalogIndex = index }
                }
            }
            ivBottomNote.setOnDoubleClick { }
            ivBottomMore.setOnDoubleClick {
                showPdfSettingDialog(false)
            }
        }
    }


}
