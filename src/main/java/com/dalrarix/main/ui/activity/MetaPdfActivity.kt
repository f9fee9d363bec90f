/*
 * Opens a document in a PDF view: it either loads a cached local copy or downloads one, then adds
 * search, text selection actions (copy, explain, translate), a bookmark catalog and a web-based
 * reading mode driven by JavaScript messages. Startup runs in a fixed order: initView reads the
 * intent extras into pdfProtocol and the page fields and wires the views, initData fetches size
 * status for internal files, and then startInitData chooses between opening and downloading and
 * starts the collectors. When the file finishes loading, loadComplete builds the bookmark tree,
 * restores the saved position and only then lets onPageChanged record pages. A bottom player panel
 * mirrors a global player state from the app view model, and its buttons route to video, audio or
 * lecture playback. Reader settings (translate mode, reader shown, read page count) are kept in
 * key-value storage under keys that end in the document id.
 */
package com.dalrarix.main.ui.activity

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.dalrarix.common.dialog.MessageDialog
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.bean.TreeNodeData
import com.dalrarix.main.ui.dialog.PdfCatalogDialog
import com.dalrarix.network.interceptor.ClientInfoUtils
import com.dalrarix.network.model.MindMappingResponse
import com.dalrarix.network.model.User
import com.dalrarix.network.params.SearchParams
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import coroutine.CoroutineLauncher
import api.ApiClient
import res.ColorRes
import res.StringRes
import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.RectF
import android.net.Uri
import android.view.MotionEvent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.common.viewmodel.GlobalPlayerState
import com.dalrarix.common.viewmodel.PptViewModel
import com.dalrarix.framework.base.BaseMvvmActivity
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.isGone
import com.dalrarix.framework.ext.isNotNullOrEmpty
import com.dalrarix.framework.ext.setGone
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.AppUtils
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.glide.buildGlideUrl
import com.dalrarix.login.LoginUtil
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.adapter.ColorPickerAdapter
import com.dalrarix.main.adapter.ReaderSizeAdapter
import com.dalrarix.main.databinding.ActivityMetaPdfBinding
import com.dalrarix.main.ui.dialog.PdfExplainDialog
import com.dalrarix.main.ui.dialog.PptPlaylistDialog
import com.dalrarix.main.ui.service.PptPlayerService
import com.dalrarix.main.ui.service.VideoPlaybackService
import com.dalrarix.main.utils.QuoteUtils
import com.dalrarix.main.viewmodel.PdfViewModel
import com.dalrarix.main.viewmodel.SearchViewModel
import com.dalrarix.main.viewmodel.TopicViewModel
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.model.PdfPageRecord
import com.dalrarix.network.model.PdfProtocol
import com.dalrarix.network.params.FileContent
import com.dalrarix.network.params.PptData
import res.Drawables as DefaultImages
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import logging.AppLogger
import com.github.barteksc.pdfviewer.model.LinkTapEvent as PdfLinkEvent
import com.github.barteksc.pdfviewer.model.SearchRecordItem as SearchResultItem
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener as PageChangeCallback
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener as PdfLoadListener
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener as PdfPageListener
import res.StringRes as Strings
import java.util.concurrent.CopyOnWriteArrayList
import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.core.content.FileProvider
import com.dalrarix.common.model.BaseH5Req
import com.dalrarix.common.model.Search
import com.dalrarix.common.provider.MainServiceProvider
import com.dalrarix.common.utils.PermissionUtils
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.common.utils.ShareHelper
import com.dalrarix.framework.ext.setImageTintRes
import com.dalrarix.framework.utils.StatusBarUtil
import com.dalrarix.main.R
import com.dalrarix.main.bean.PageReq
import com.dalrarix.main.bean.ThemeReq
import com.dalrarix.main.bean.TranslateModeReq
import com.dalrarix.main.ui.dialog.PdfSettingSheet
import com.dalrarix.main.utils.PlaybackLogic
import com.dalrarix.network.model.BaseFlatResponse
import com.dalrarix.network.model.RenameBookReq
import com.dalrarix.network.params.RenameFileReq
import com.vivlio.android.pdfium.PdfDocument
import common.R as CommonR
import java.io.File
import android.annotation.SuppressLint
import android.os.ParcelFileDescriptor
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.dalrarix.framework.ext.setImageTint
import com.dalrarix.framework.ext.visible
import com.dalrarix.framework.utils.SystemBarUtils
import com.dalrarix.main.ui.dialog.CommonConfirmDialog
import com.dalrarix.main.ui.dialog.KnowledgeListDialog
import com.dalrarix.main.ui.dialog.PdfPageDialog
import com.dalrarix.network.params.FileCreditReq
import java.io.IOException
import kotlinx.coroutines.isActive
import coroutine.launchSafely
import logging.AppLogger as Logger
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener as SearchDetailData
import theme.ThemeManager
import toast.ToastUtils
import com.dalrarix.main.utils.TimerLogUtils
import com.dalrarix.network.model.ModeStatus
import coroutine.safeLaunch
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.sample
import files.FileUtils
import android.os.Environment
import android.webkit.CookieManager
import com.dalrarix.framework.ext.dpToPx
import com.dalrarix.framework.ext.isVisible
import com.dalrarix.main.ColorIds
import com.dalrarix.main.ui.dialog.BookOrUrlUploadDialog
import com.dalrarix.main.ui.dialog.TranslationDialog
import com.dalrarix.network.download.DownloadManager
import com.dalrarix.network.params.SystemUploadReq
import res.ColorRes as AppColors
import session.RequestInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.flowOn
import android.text.method.LinkMovementMethod
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalrarix.common.utils.TipsPopupHelper
import com.dalrarix.framework.ext.setOnDoubleClick
import com.dalrarix.framework.ext.setVisibleOrGone
import decoration.ListSpacingDecoration as LinearSpaceItemDecoration
import decoration.ListSpacingDecoration as SpaceItemDecoration
import res.IconRes
import java.util.ArrayList
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener
import com.github.barteksc.pdfviewer.model.SearchRecordItem
import android.content.res.Configuration
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.network.event.EventReporter
import coroutine.launchJob
import logging.AppLogger as MLog
import appstate.SessionManager
import android.webkit.JavascriptInterface
import androidx.core.app.ActivityOptionsCompat
import com.github.barteksc.pdfviewer.model.SearchRecord
import com.dalrarix.framework.ext.GsonExt
import org.json.JSONObject

/**
 * The activity is its own PDF load, page-error and page-change listener, so loadPdf can pass this
 * to onLoad, onPageError and onPageChange.
 */
class MetaPdfActivity : BaseMvvmActivity<ActivityMetaPdfBinding, PdfViewModel>(), PdfLoadListener, PdfPageListener,
    PageChangeCallback {
    /**
     * Source tags. BOOKSHELF and SLIDE hold the same strings that start's default argument,
     * isFromBookshelf and isSlideMode compare against pdfProtocol.from.
     */
    companion object {
        const val TOPIC = "topic"
        const val BOOKSHELF = "bookshelf"
        const val SLIDE = "slide"
        const val SEARCH = "search"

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
                // Other sources start without a saved position, so loadComplete falls back to
                // jumpTo(currentPage2).
                null
            },
            topicName: String = "", content: FileContent? = null,
            webpageId: String? = "", isCheckBoxScene: Boolean = false
        ) {
            // initView reads these extras back under the same keys. The optional extras are
            // written only when present, so a missing record reads back as null rather than as an
            // empty object.
            val intent = Intent(context, MetaPdfActivity::class.java).apply {
                putExtra("data", protocol)
                putExtra("queryId", queryId)
                putExtra("highlight", highlight)
                putExtra("originIndex", originIndex)
                // flags is assigned rather than or-ed, so FLAG_ACTIVITY_NEW_TASK replaces any
                // earlier flags on this intent; Android requires it when context is not an
                // Activity.
                if (newTask) {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                if (null != pageRecord) {
                    putExtra("pageRecord", pageRecord)
                }
                putExtra("topicName", topicName)
                putExtra("webpageId", webpageId)
                putExtra("isCheckBoxScene", isCheckBoxScene)
                content?.let {
                    putExtra("topicFile",it)
                }
            }
            context.startActivity(intent)
        }
    }

    /**
     * Zero-based page shown in the PDF view. initView seeds it from the protocol's one-based page,
     * and onPageChanged keeps it current; volume-key paging checks it against the bounds.
     */
    var currentPage = 0
    lateinit var pdfProtocol: PdfProtocol
    private var emitOnScroll: Boolean = false
    private var fileSize: Long = 0L
    /**
     * Saved scroll offsets and zoom for a bookshelf book; loadComplete applies them when its page
     * equals the start page.
     */
    var pageRecord: PdfPageRecord? = null
    var fileName = ""
    var fileUri: Uri? = null
    var fileContent: FileContent? = null
    var docTitle: String? = null
    private var displayPage = 0
    private var pageIndex = 0
    /**
     * Whether the title and bottom bars are shown. Taps flip it in onPdfTouch, and onPageScroll
     * forces it back to true when scrolling comes to rest.
     */
    private var isToolbarVisible: Boolean = true
    /**
     * True while the web reading mode is shown. It changes only through setReaderShown, and it
     * gates JsBridge messages, volume-key paging and the readMode flag of share links.
     */
    var isLoadingChat: Boolean = false

    var topicName: String = ""
    var bookId: String = ""
    var bookUrl: String = ""
    /**
     * Sent with the share request, and also used as the page for the highlight query; when it is
     * empty, loadComplete sends "0".
     */
    var pageLabel =""
    /**
     * Whether the bottom reader-setting strip is open. ivBottomSetting toggles it, and
     * setBarsVisible resets it when the bars hide.
     */
    var isFirstLoad = false

    /**
     * Index taken from the intent and passed unchanged to queryPdfHighlight.
     */
    var originIndex :Int = 0
    /**
     * All search hits, sorted by FieldComparator. selectedIndex points into this list, with -1
     * meaning nothing is selected.
     */
    val searchResults = CopyOnWriteArrayList<SearchResultItem>()
    var selectedIndex = -1

    /**
     * App-wide view model. It supplies the user, membership, search text and global player flows
     * that startInitData collects.
     */
    private val appViewModel: AppViewModel by lazy {
        AppViewModelProvider()
    }
    val pageViewModel: TopicViewModel by lazy {
        ViewModelProvider(this)[TopicViewModel::class.java]
    }
    private val searchViewModel: SearchViewModel by lazy {
        ViewModelProvider(this)[SearchViewModel::class.java]
    }
    /**
     * Registered as a field because the Activity Result API requires registration before the
     * activity starts. The result is ignored; the launcher is only handed to toSearchInfo.
     */
    val fileLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
    }

    /**
     * Bookmark tree rebuilt by loadComplete. The catalog dialogs receive it cast to ArrayList,
     * which holds because mutableListOf creates an ArrayList.
     */
    val treeNodes = mutableListOf<TreeNodeData>()

    private var loadJob: Job? = null
    /**
     * Parent of the player panel's collectors for lastPdfId; cancelPlayJob cancels it and clears
     * it.
     */
    var playJob: Job? = null
    /**
     * Parent of the two collectors started by observePptPlayer; replaced on each call.
     */
    private var pptObserveJob: Job? = null
    private var playingDocId = ""

    /**
     * Set when the web reader sends showTranslateBtn or when a translate mode is saved. The
     * more-menu sheet reads it as transAvailable.
     */
    var isDownloading: Boolean = false
    /**
     * Doc id the panel collectors were last started for. loadPptPanel skips a restart when the id
     * matches and playJob is still active.
     */
    var lastPdfId = ""

    var eventFlow: MutableSharedFlow<Unit> = MutableSharedFlow()
    private var isCacheDownloading = false
    var isRestored = false
    var downloadStartTime = 0L
    var cachedFileSize = 0L
    private var searchKeyword = ""
    private var selectedText = ""

    /**
     * Reader font size, background colour and dark-text flag, read once when the activity is
     * built. The adapter callbacks below write them back to AppPreferences.
     */
    var fontSize: String = AppPreferences.readerFontSize
    var bgColor: String = AppPreferences.readerBgColor
    var isBgDark: Boolean = AppPreferences.readerDarkText

    /** 颜色选择器适配器。 */
    val colorAdapter: ColorPickerAdapter = ColorPickerAdapter().apply {
        // The order matters: the colour is stored first, then applied to the native bars with
        // applyBackgroundTheme, and only then sent to the web page through changeTheme.
        onColorSelected = { color, isDark ->
            bgColor = color
            isBgDark = isDark
            AppPreferences.readerBgColor = bgColor
            AppPreferences.readerDarkText = isBgDark
            applyBackgroundTheme(bgColor, isBgDark)
            changeTheme()
        }
    }

    /**
     * A font size change only restyles the web page, so no native theming is redone here.
     */
    val sizeAdapter: ReaderSizeAdapter = ReaderSizeAdapter().apply {
        onSizeSelected = { size ->
            fontSize = size
            AppPreferences.readerFontSize = fontSize
            changeTheme()
        }
    }

    // 阅读背景色及其是否为浅色
    private val readerColors: List<Pair<String, Boolean>> = listOf(
        "#FFFFFF" to true,
        "#E7E7E7" to true,
        "#E8E3CE" to true,
        "#E4F0D8" to true,
        "#D8E4F0" to true,
        "#696865" to false,
    )

    /**
     * Font size choices. startInitData finds fontSize in this list by string, so a stored size
     * that is not listed gives selectedSize -1.
     */
    val allowedTypes = listOf(
        AppUtils.getString(Strings.allowedTypePrimary),
        AppUtils.getString(Strings.allowedTypeSecondary),
        AppUtils.getString(Strings.allowedTypeTertiary),
    )

    /** Shows the lecture's state in the player bar again (after the playlist closed), when a lecture is open. */
    fun showPptPlayerBarIfNeeded() {
        // pptViewModel is null when no share id is current, and then nothing is pushed.
        pptViewModel?.let { pushPptState(it) }
    }

    /**
     * Builds a GlobalPlayerState from the lecture's view model and hands it to appViewModel.
     * startInitData collects the resulting globalPlayerStateFlow.
     */
    fun pushPptState(pptViewModel: PptViewModel) {
        // sourceType 10、11 为视频
        val isVideo = pptViewModel.pptData.sourceType == 10 ||
                pptViewModel.pptData.sourceType == 11
        // Video sources get a cover URL built from the protocol id (or the doc id), the playing
        // state from PptPlayerService, and progress 0. Other sources use the thumbnail, the
        // model's audio state and its percent, with -1 read as 0 (42 stays 42). data holds the
        // protocol's file content for video when there is one, otherwise the PptData.
        val state = GlobalPlayerState(
            title = QuoteUtils.getQuestionText(pptViewModel.pptData.title),
            author = pptViewModel.pptData.author.ifEmpty { "作者未知" },
            coverUrl = if (isVideo)
                "https://reader.example/api/file/${pptViewModel.pptData.pdfProtocol?.id ?: pptViewModel.pptData.docId}/video/cover"
            else pptViewModel.pptData.thumbUrl,
            sourceType = pptViewModel.pptData.sourceType,
            docId = pptViewModel.pptData.docId,
            isPlaying = if (isVideo) PptPlayerService.isPlaying() else pptViewModel.isAudioPlaying(),
            progress = if (isVideo)
                0
            else (pptViewModel.getProgressPercent().takeIf { it != -1 } ?: 0),
            data = (if (isVideo) pptViewModel.pptData.pdfProtocol?.fileContent else null)
                ?: pptViewModel.pptData
        )
        appViewModel.updateGlobalPlayerState(state)
    }

    /**
     * Also clears playingDocId. loadPptPanel calls this before it launches new collectors, so
     * older panel collectors stop first.
     */
    fun cancelPlayJob() {
        if (playJob?.isActive == true) {
            playJob?.cancel()
        }
        playJob = null
        playingDocId = ""
    }

    /**
     * Stores the mode per document under the same key that transMode() reads; 0 means translation
     * is off.
     */
    fun saveTransMode(mode: Int) {
        MmkvStore.put("reader_trans_mode_" + pdfProtocol.id, mode)
    }

    /**
     * If either playback service is already running, nothing is pushed from here. Otherwise the
     * state is pushed once now and again on every playing or progress emission. Each call replaces
     * the two collectors started by the previous call.
     */
    private fun observePptPlayer() {
        if (VideoPlaybackService.isRunning()) {
            return
        }
        if (PptPlayerService.isRunning()) {
            return
        }
        // With no current share id there is nothing to mirror, and no collectors are started.
        val pptViewModel = pptViewModel ?: return
        pushPptState(pptViewModel)
        // Cancelling the previous parent job also cancels both child collectors it launched, so
        // repeated onResume calls do not stack collectors.
        pptObserveJob?.cancel()
        pptObserveJob = lifecycleScope.launch {
            launch { PptCollectJob(pptViewModel, this@MetaPdfActivity).run() }
            launch { ShowPptPlayerCoroutine(pptViewModel, this@MetaPdfActivity).invokeSuspend() }
        }
    }

    /**
     * Links without a URI are ignored; the others open in the in-app web screen with an empty
     * title.
     */
    private fun onLinkTap(event: PdfLinkEvent) {
        event.link?.uri?.let { uri ->
            WebViewActivity.start(this, uri, "")
        }
    }

    /**
     * Bars toggle only while the search bar is hidden. On the first page they toggle only when
     * they are hidden, so a tap there can show the bars but not hide them. Returning false leaves
     * the tap to the PDF view.
     */
    private fun onPdfTouch(event: MotionEvent): Boolean {
        if (mBinding.searchBar.isGone && (mBinding.pdfView.currentPage > 0 || !isToolbarVisible)) {
            isToolbarVisible = !isToolbarVisible
            setBarsVisible(isToolbarVisible)
        }
        AppUtils.hideKeyboard(mBinding.etTitle)
        return false
    }

    /**
     * The emit happens only when emitOnScroll is set. Once scrolling comes to rest (offset exactly
     * 0) while the bars are hidden, the bars and the scroll handle come back.
     */
    private fun onPageScroll(page: Int, positionOffset: Float) {
        if (emitOnScroll) {
            lifecycleScope.launch { EmitUnitJob(this@MetaPdfActivity).run() }
        }
        // Checking for an exact 0f means intermediate scroll offsets leave the bars hidden.
        if (!isToolbarVisible && positionOffset == 0f) {
            isToolbarVisible = true
            setBarsVisible(true)
            mBinding.pdfView.scrollHandle.show()
        }
    }

    /**
     * The translate button hides for empty selections and for text with no Latin letters or kana.
     * For example, kanji-only text hides it and "abc" shows it.
     */
    private fun onTextSelected(text: String?, rect: RectF) {
        AppLogger.log("PDF onSelection:" + text)
        setGone(
            mBinding.tvTrans,
            if (text.isNotNullOrEmpty()) shouldHideTranslate(text!!) else true
        )
    }

    /**
     * Runs action through the callback of LoginUtil.login. Several callers check isLoggedIn first
     * and call the action directly.
     */
    fun requireLogin(action: () -> Unit) {
        LoginUtil.login(this) { action() }
    }

    /**
     * Moves the bottom bar vertically, frame by frame, from the animator that setBarsVisible
     * starts.
     */
    private fun onBottomBarAnimate(animator: ValueAnimator) {
        mBinding.clBottomBar.translationY = animator.animatedValue as Float
    }

    /**
     * Guests have a free count: searchCount is compared with searchCount_net, and both default to
     * 0, so with no stored limit the first guest tap already asks for login. After login the call
     * repeats itself and takes the signed-in branch. For example, count 2 and limit 3 opens the
     * dialog and stores 3; the next tap requires login.
     */
    private fun showExplain(text: String) {
        val count = MmkvStore.get("searchCount", 0) as Int
        val limit = MmkvStore.get("searchCount_net", 0) as Int
        // 未登录时按次数限制，超出后要求登录
        if (!LoginServiceProvider.isLogin()) {
            // Only the guest branch increments the counter and tracks the explain event.
            if (count >= limit) {
                requireLogin { showExplain(text) }
                return
            }
            MmkvStore.put("searchCount", count + 1)
            trackEvent("PDFPageClickExplain", mapOf("text" to text, "_id" to pdfProtocol.id))
            PdfExplainDialog.newInstance(text).show(supportFragmentManager)
        } else {
            PdfExplainDialog.newInstance(text).show(supportFragmentManager)
        }
    }

    /**
     * Renders one global player state into the bottom panel and rebinds every click handler, so
     * each handler acts on the state from the latest call.
     */
    fun bindPptPanel(state: GlobalPlayerState) {
        with(mBinding.clPptPanel) {
            val ctx = root.context
            // Skips binding once the hosting activity is finishing, so no images are loaded for an
            // activity that is going away.
            if (ctx is Activity && ctx.isFinishing) return
            tvTitle.text = state.title
            // Video sources cancel any lecture collectors and take their progress from the saved
            // play position instead of a view model.
            if (state.sourceType == 10 || state.sourceType == 11) {
                cancelPlayJob()
                gone(tvAuthor)
                Glide.with(ctx).load(state.coverUrl.buildGlideUrl())
                    .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(dp(4))))
                    .into(ivCover)
                ivPlay.setImageResource(if (state.isPlaying) DrawableIds.playingIcon else DrawableIds.pausedIcon)
                if (state.isLoading) {
                    // 加载中：转圈不显示按钮
                    pbPlay.isIndeterminate = true
                    gone(ivPlay)
                } else {
                    // 显示按钮 + 播放进度
                    pbPlay.isIndeterminate = false
                    show(ivPlay)
                    // The play position can sit in a FileContent directly or inside a PptData or
                    // PdfProtocol wrapper; the first non-null one wins.
                    val fileContent = (state.data as? FileContent)
                        ?: (state.data as? PptData)?.pdfProtocol?.fileContent
                        ?: (state.data as? PdfProtocol)?.fileContent
                    val duration = fileContent?.duration ?: 0L
                    val pos = fileContent?.lastPlayPosition ?: 0L
                    // Position 30000 of duration 120000 gives 25. A zero duration gives 0 instead
                    // of dividing by zero.
                    val pct = if (duration > 0) (pos * 100f / duration).toInt() else 0
                    pbPlay.progress = pct
                }
            } else {
                show(tvAuthor)
                tvAuthor.text = state.author
                // Source type 5 shows the bundled default cover whatever coverUrl holds; other
                // types use coverUrl and fall back to the default when it is empty.
                if (state.sourceType == 5) {
                    Glide.with(ctx).load(DefaultImages.cover)
                        .transform(CenterCrop(), RoundedCorners(dp(4)))
                        .into(ivCover)
                } else {
                    if (state.coverUrl.isEmpty()) {
                        Glide.with(ctx).load(DefaultImages.cover)
                    } else {
                        Glide.with(ctx).load(state.coverUrl)
                    }.transform(CenterCrop(), RoundedCorners(dp(4)))
                        .into(ivCover)
                }
                loadPptPanel(state.docId)
                pbPlay.isIndeterminate = false  // 确保 PDF 类不会出现转圈
                show(ivPlay)
                // The initial icon and progress come straight from the lecture's view model, with
                // progress -1 read as 0; the collectors from loadPptPanel then keep them current.
                if (state.docId.isNotEmpty()) {
                    val pptViewModel = ViewModelLocator.instance.get(state.docId, PptViewModel::class.java)
                    ivPlay.setImageResource(if (pptViewModel.isAudioPlaying()) DrawableIds.playingIcon else DrawableIds.pausedIcon)
                    pbPlay.setProgress(pptViewModel.getProgressPercent().takeIf { it != -1 } ?: 0, false)
                }
            }

            // The content area opens the source, and the play button toggles or starts playback;
            // both go through handlePanelClick with the state captured in this call.
            clContent.setOnThrottledClick {
                handlePanelClick(state, isHandlePlay = false)
            }
            flPlay.setOnThrottledClick {
                handlePanelClick(state, isHandlePlay = true)
            }
            // Signed-in users get the playlist at once; guests get it after login through the same
            // action object.
            flPlaylist.setOnThrottledClick {
                if (isLoggedIn()) {
                    ShowPptPlaylistDialog(this@MetaPdfActivity)()
                } else {
                    requireLogin(ShowPptPlaylistDialog(this@MetaPdfActivity))
                }
            }
            // Clears the stored last playback, closes the global player, stops both playback
            // services and drops the panel collectors.
            flClose.setOnThrottledClick {
                lifecycleScope.launch { PptPlayerService.clearLastPlayback() }
                appViewModel.closeGlobalPlayer()
                if (VideoPlaybackService.isRunning()) VideoPlaybackService.stop(this@MetaPdfActivity)
                PptPlayerService.stop(this@MetaPdfActivity)
                cancelPlayJob()
            }
            // A panel left swiped open (translationX not 0) snaps back without animation before it
            // is shown.
            if (mBinding.clPptPanel.root.isOpen()) {
                mBinding.clPptPanel.root.close(false)
            }
            // The tag marks the panel as shown. setBarsVisible slides the panel with the bars only
            // while this tag is true.
            mBinding.clPptPanel.root.tag = true
            show(mBinding.clPptPanel.root)
            refreshPptPanel()
        }
    }

    /**
     * Share action for the more menu: it builds a link to the page, shortens it through the API
     * and opens the share dialog.
     */
    private class ShareLinkAction(
        private val activity: MetaPdfActivity
    ) : () -> Unit {

        override fun invoke() {
            shareCurrentPage()
        }

        private fun shareCurrentPage() {
            val shareUrl = activity.run {
                val source = pdfProtocol.circleShareUrl
                // currentPage2 is zero-based, so page 0 is sent as page=1. While reading mode is
                // on, readMode=true is added as well.
                val page = currentPage2 + 1
                if (isLoadingChat) "$source&readMode=true&page=$page" else "$source&page=$page"
            }
            CoroutineLauncher.launch(activity.lifecycleScope) {
                val result: MindMappingResponse = ApiClient.getApiService().createShortUrl(
                    ClientInfoUtils.buildEncryptedPayload(),
                    SearchParams.PPTShareParams(shareUrl, activity.pageLabel)
                )
                // The response data is appended to a fixed host to form the full URL. The URL is
                // stored in mViewModel.shareUrl because shareFile() reads it from there.
                val fullUrl = "https://docs-portal.example${result.data}"
                activity.mViewModel.shareUrl = fullUrl
                activity.shareFile()
            }
        }
    }

    /**
     * Collects highlight keywords from the view model and asks the PDF view to load each one on
     * currentPage2.
     */
    private class PdfPageEmitter(
        private val activity: MetaPdfActivity
    ) : FlowCollector<String> {

        override suspend fun emit(value: String) {
            // Each emission waits half a second before acting. Collection is sequential, so later
            // keywords queue up behind this delay.
            delay(500)
            (activity.mBinding).let {
                it.pdfView.loadPage(value, activity.currentPage2)
            }
        }
    }

    /** Opens the PDF catalog dialog. */
    private class CatalogOpener(
        private val activity: MetaPdfActivity
    ) : () -> Unit {

        override fun invoke() {
            showCatalog()
        }

        /**
         * Passes the catalog index, current page, file URI and bookmark tree in a bundle; the
         * dialog's callbacks are attached once it is created.
         */
        private fun showCatalog() {
            val bundle = Bundle().apply {
                putInt("index", activity.catalogIndex)
                putInt("page", (activity.mBinding).pdfView.currentPage)
                putString("uri", activity.fileUri.toString())
                putSerializable("list", activity.treeNodes as ArrayList<TreeNodeData>)
            }
            ResourceUtils2.showFragmentDialog(
                activity, PdfCatalogDialog::class.java, "PdfCatalogDialog", bundle
            ) { bindCatalogDialog(activity, it) }
        }

        companion object {
            /** Wires the created dialog's callbacks back to [activity]. */
            fun bindCatalogDialog(
                activity: MetaPdfActivity,
                dialog: com.dalrarix.main.ui.dialog.PdfCatalogDialog
            ) {
                // Tapping an entry scrolls the PDF view to that entry's page, and tab changes go
                // to PageIndexHandler.
                dialog.apply {
                    onPageChanged = {
                        (activity.mBinding).pdfView.scrollToPage(it)
                    }
                    onTabSelected = PageIndexHandler(activity)
                }
            }
        }
    }

    /**
     * Receives the current in-bookshelf state from the sheet and then, after login if needed,
     * either asks to remove the book or adds it.
     */
    private class BookshelfToggleHandler(
        private val activity: MetaPdfActivity
    ) : (Boolean) -> Unit {

        override fun invoke(inBookshelf: Boolean) {
            handleBookshelfToggle(inBookshelf)
        }

        /**
         * The same toggle runs directly for signed-in users, or after login for guests.
         */
        private fun handleBookshelfToggle(inBookshelf: Boolean) {
            if (activity.isLoggedIn()) toggleBookshelf(inBookshelf)
            else activity.requireLogin { toggleBookshelf(inBookshelf) }
        }

        /**
         * If the book is already in the bookshelf, a dialog opens: cancel moves the book out, and
         * confirm reopens the more menu by clicking ivMore. Otherwise a loading indicator shows
         * while moveBookIn runs, and the result comes back through moveResultStates.
         */
        private fun toggleBookshelf(inBookshelf: Boolean) {
            if (inBookshelf) {
                MessageDialog(activity)
                    .setTitle(ResourceUtils2.getString(StringRes.in_bookshelf_dialog_title))
                    .setMessage(ResourceUtils2.getString(StringRes.in_bookshelf_dialog_message))
                    .setConfirmTextColor(ResourceUtils2.getColor(ColorRes.dialog_confirm_text))
                    .setOnCancel { dialog -> activity.mViewModel.moveBookOut(); dialog?.dismiss() }
                    .setOnConfirm { dialog -> (activity.mBinding).ivMore.performClick(); dialog?.dismiss() }
                    .show()
            } else {
                activity.showLoading("")
                activity.mViewModel.moveBookIn()
            }
        }
    }

    /**
     * Collector for the user flow. It hides the loading indicator on every emission, then syncs
     * web cookies, but only for a non-null user.
     */
    private class UserLoadObserver(
        private val activity: MetaPdfActivity
    ) : FlowCollector<User?> {
        override suspend fun emit(value: User?) {
            onUserLoaded(value)
        }

        private fun onUserLoaded(user: User?) {
            activity.dismissLoading()
            user ?: return
            activity.syncCookies()
        }
    }

    /**
     * Set once the web reader reports pageFinished. It decides whether showReaderPage only
     * re-sends the page and mode or loads the URL afresh, and whether syncCookies notifies the
     * page.
     */
    var hasHtmlContent: Boolean = false
    /**
     * Last keyword searched from the title field, used to skip repeating the same search;
     * clearSearch resets it.
     */
    var lastUrl: String = ""
    var lastDocId: String = ""

    private val appViewModelLazy = viewModels<AppViewModel>()

    private val mSearchViewModel by viewModels<SearchViewModel>()

    val colorPickerAdapter = ColorPickerAdapter()
    val readerSizeAdapter = ReaderSizeAdapter()
    val optionItems = mutableListOf<Pair<String, Boolean>>()
    val bgColors = mutableListOf<String>()

    /**
     * Applies a reader background colour to the root, the system bars, the title bar, the bottom
     * bar and the web view. On API 35 and later the root takes the colour and only the status bar
     * icon style changes; earlier versions colour the status bar itself.
     */
    fun applyBackgroundTheme(bgColor: String, isBgDark: Boolean): ActivityMetaPdfBinding = mBinding.apply {
        val color = Color.parseColor(bgColor)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            root.setBackgroundColor(color)
            StatusBarUtil.setStatusBarLightIcons(this@MetaPdfActivity, isBgDark)
        } else {
            // 无感化状态栏
            StatusBarUtil.setStatusBarAppearance(this@MetaPdfActivity, isBgDark, color, false)
        }
        StatusBarUtil.setNavigationBarStyle(this@MetaPdfActivity, color, isBgDark)

        titleBar.setBackgroundColor(color)
        clBottomBar.setBackgroundColor(color)
        wvReader.setBackgroundColor(color)
        // isBgDark picks the on-dark or on-light title colour. The same colour goes to the title
        // text and to the back and more icons.
        val textColor = if (isBgDark) R.color.title_text_on_dark else R.color.title_text_on_light
        tvTitle.setTextColor(ResourceUtils2.getColor(textColor))
        listOf(ivBack, ivMore).forEach { it.setImageTintRes(textColor) }
        // This reads the activity field, not the parameter. Both callers set the field or pass it
        // in, so the two agree.
        ivReader.setImageTintRes(if (this@MetaPdfActivity.isBgDark) CommonR.color.reader_icon_active else R.color.reader_icon)
        // The speak icon's colour depends on isBgDark, so it is re-tinted here.
        updateSpeakIcon(isNarratingThis())
    }

    // 授权微信读取分享的文件
    private fun buildShareUri(context: Context, file: File?): Uri? {
        // Returns a content URI from the fixed FileProvider authority for an existing file, or
        // null if the file is missing or the provider throws. On success it also grants read
        // access to one fixed outside package.
        if (file != null && file.exists()) {
            val uri = try {
                FileProvider.getUriForFile(context, "com.dalrarix.fileProvider", file)
            } catch (e: Exception) {
                return null
            }
            context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            return uri
        }
        return null
    }

    /**
     * Stores the flag for this document before updating the in-memory one, so isReaderShown
     * reopens reading mode on the next visit.
     */
    fun setReaderShown(show: Boolean) {
        saveReaderShown(show)
        isLoadingChat = show
    }

    /**
     * Resolved on every read from the current share id, and null when none is set. Callers
     * therefore get either the active lecture's model or nothing.
     */
    private val pptViewModel: PptViewModel?
        get() = if (PptGlobalState.getCurrentShareId().isEmpty()) null
        else ViewModelLocator.getViewModel(PptGlobalState.getCurrentShareId(), PptViewModel::class.java)

    /**
     * Only the search action of the IME is handled. An empty keyword clears the results, a
     * repeated keyword is ignored, and a new one starts a search whose hits arrive in
     * updateSearchResults.
     */
    private fun onTitleEditorAction(
        binding: ActivityMetaPdfBinding,
        activity: MetaPdfActivity,
        view: TextView,
        actionId: Int,
        event: KeyEvent?
    ): Boolean {
        if (actionId != EditorInfo.IME_ACTION_SEARCH) return false
        val keyword = binding.etTitle.text.trim().toString()
        if (keyword.isEmpty()) {
            activity.clearSearch()
        } else if (activity.lastUrl != keyword) {
            activity.lastUrl = keyword
            binding.pdfView.searchText(keyword)
        }
        return true
    }

    fun isLoggedIn(): Boolean = LoginServiceProvider.isLogin()

    private var toastJob: Job? = null

    /** The translation mode saved for this document (0 is off), see saveTransMode. */
    private fun transMode(): Int = MmkvStore.get("reader_trans_mode_" + pdfProtocol.id, 0) as? Int ?: 0

    /** True while the lecture player narrates this document. */
    private fun isNarratingThis(): Boolean = PptGlobalState.getCurrentShareId() == pdfProtocol.id

    /** Selections with nothing foreign in them (no Latin letters, no kana) have nothing to translate. */
    private fun shouldHideTranslate(text: String): Boolean =
        text.none { it in 'a'..'z' || it in 'A'..'Z' } && !containsJapanese(text)

    /** Lights the speak icon while the lecture player narrates this document. */
    private fun updateReaderModeFromPpt() {
        // pdfProtocol is lateinit and is set in initView only when the intent carries a valid
        // protocol. onResume and applyThemeColors can get here without it.
        if (::pdfProtocol.isInitialized) updateSpeakIcon(isNarratingThis())
    }

    /** The satellites' names for requireLogin: [action] runs once the user is signed in. */
    fun runAfterLogin(action: () -> Unit) = requireLogin(action)
    /**
     * Same as runAfterLogin; both delegate to requireLogin.
     */
    fun runAction(action: () -> Unit) = requireLogin(action)

    /** Explains [text] in the explain sheet (guests within their free count). */
    fun explainText(text: String) = showExplain(text)

    /** Wires the more-menu sheet's rows to this page. */
    private fun bindMoreMenu(activity: MetaPdfActivity, sheet: PdfSettingSheet) = sheet.apply {
        // Copies the current reader state into the sheet first, then gives it one callback object
        // per row, each holding this activity.
        readerMode = activity.isLoadingChat
        transMode = activity.transMode()
        // Translation is offered only while reading mode is on and the web page has produced
        // content.
        transSupported = activity.isLoadingChat && activity.hasHtmlContent
        transAvailable = activity.isDownloading
        // Rename is enabled when there is bookshelf info or a topic file, matching the branches
        // that renameBook can take.
        renameEnabled = activity.mViewModel.bookInfo != null || activity.fileContent != null
        onDownloadCallback = LoginGateAction(activity)
        onMoveTopicCallback = { activity.showKnowledgeBaseDialog() }
        onAddBookShelfCallback = BookshelfToggleHandler(activity)
        onSettingCallback = SettingsDialogAction(activity)
        onRenameCallback = RenameDialogAction(activity)
        onReaderCallback = ReaderToggleHandler(activity)
        onChatCallback = TopicChatAction(activity)
        onMlCallback = CatalogOpener(activity)
        onShareCallback = ShareLinkAction(activity)
        onFileInfoCallback = CatalogAction(activity)
        onSearchCallback = SearchFocusAction(activity)
        onHighlightCallback = ToggleChangedListener(activity)
        onTransModeCallback = PageSelectionListener(activity)
        onTransSettingCallback = ShowDialogAction(activity)
    }

    /**
     * Routes each sheet action to the matching method here. The state flags mirror bindMoreMenu,
     * and login checks are answered by isLoggedIn.
     */
    private fun setupSettingSheet(sheet: PdfSettingSheet) {
        sheet.setReaderShown(isLoadingChat)
        sheet.setDownloading(isDownloading)
        sheet.setTranslateEnabled(isLoadingChat && hasHtmlContent)
        sheet.setCurrentPage(transMode())
        sheet.setRenameEnabled(mViewModel.bookInfo != null || fileContent != null)
        sheet.setOnDismiss { }
        sheet.setOnShareClick { shareFile() }
        sheet.setOnDownloadClick { requestStoragePermission() }
        sheet.setOnReaderClick { setReaderShown(!isLoadingChat) }
        sheet.setOnTranslateClick { changeTranslateMode() }
        sheet.setOnRenameClick { renameBook(it) }
        sheet.setOnThemeClick { changeTheme() }
        sheet.setOnPageClick { changePage(it) }
        sheet.setOnSearchClick { clearSearch() }
        sheet.setOnExportClick { exportToDownloads() }
        sheet.setOnSpeakClick { updateSpeakIcon(isNarratingThis()) }
        sheet.setOnProgressClick { saveReadPage(transMode()) }
        sheet.setOnReaderSaved { saveReaderShown(it) }
        sheet.setOnStopClick { cancelPlayJob() }
        sheet.setOnLoginCheck { isLoggedIn() }
    }

    /**
     * Handles panel taps. isHandlePlay is true for the play button and false for the content area.
     * Video sources are handled first and return, and the remaining types handle only PptData.
     */
    private fun handlePanelClick(playbackViewModel: GlobalPlayerState, isHandlePlay: Boolean) {
        // 10、11 为音视频播放源，其余按 PPT 处理
        if (playbackViewModel.sourceType == 10 || playbackViewModel.sourceType == 11) {
            val fileContent = playbackViewModel.data as? FileContent
            // The id compared with the running services is the file's id when data is a
            // FileContent, and the state's docId otherwise.
            val pdfId = if (fileContent != null) fileContent.id else playbackViewModel.docId
            if (isHandlePlay) {
                // If the video service is already playing this file with audio enabled, the tap
                // only toggles play and pause.
                if (VideoPlaybackService.isRunning && VideoPlaybackService.getFileId() == pdfId && VideoPlaybackService.isAudioEnabled) {
                    VideoPlaybackService.togglePlayPause()
                    return
                }
                // If the lecture service holds this file as video, a pause or play intent that
                // matches its current state is sent. From API 26 on, startForegroundService is
                // used for this.
                if (PptPlayerService.isRunning && PptPlayerService.getVideoFileId() == pdfId) {
                    val intent = Intent(this, PptPlayerService::class.java)
                    intent.action =
                        if (PptPlayerService.isPlaying()) "action_pause" else "action_play"
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        startForegroundService(intent)
                    } else {
                        startService(intent)
                    }
                    return
                }
                // Otherwise playback starts afresh. Source type 11 opens the video screen at the
                // saved position, and other video types go through PlaybackLogic; data that is not
                // a FileContent starts nothing.
                if (fileContent != null) {
                    if (playbackViewModel.sourceType == 11) {
                        val currentPos = fileContent.lastPlayPosition.toInt()
                        val audioProtocol = PdfProtocol.wrap(
                            fileContent,
                            fileContent.createTime ?: ""
                        )
                        TopicVideoActivity.launch(
                            this,
                            fileContent.topicId,
                            audioProtocol,
                            currentPos,
                            true
                        )
                    } else {
                        PlaybackLogic.playAudioVideo(
                            this, fileContent, fileContent.topicId
                        )
                    }
                }
                return
            }

            // Content taps open the video screen at the saved position, and isHandlePlay is passed
            // through. Without FileContent data nothing opens.
            val videoInfo = playbackViewModel.data as? FileContent
            val protocol = videoInfo?.let {
                PdfProtocol.wrap(
                    it,
                    it.createTime ?: "",
                    playbackViewModel.title
                )
            } // 构造协议对象
            val topicId = if (videoInfo != null) videoInfo.topicId else ""
            if (protocol != null) {
                val currentPos =
                    (playbackViewModel.data as? FileContent)?.lastPlayPosition?.toInt() ?: 0
                TopicVideoActivity.launch(this, topicId, protocol, currentPos, isHandlePlay)
            }
            return
        }

        val pptInfo = playbackViewModel.data as? PptData
        if (pptInfo != null) {
            // A play tap on the lecture being narrated toggles its voice in place instead of
            // opening a screen.
            if (isHandlePlay && PptPlayerService.isRunning && !PptPlayerService.isVideoMode()) {
                if (PptGlobalState.getCurrentShareId() == pptInfo.docId) {
                    val pptVM =
                        ViewModelLocator.getViewModel(pptInfo.docId, PptViewModel::class.java)
                    if (pptVM.isAudioPlaying()) pptVM.stopCurrentVoice() else pptVM.play()
                    return
                }
            }
            // Source type 5 opens a chat screen or a search screen depending on the session type;
            // every other type opens the lecture screen.
            if (playbackViewModel.sourceType == 5) {
                if (pptInfo.sessionType == 5) {
                    SearchChatActivity.start(
                        this,
                        Search.Chat(pptInfo.sessionId, pptInfo.title)
                    )
                } else {
                    MainServiceProvider.toSearchInfo(
                        this, fileLauncher,
                        Search.Base(pptInfo.title, pptInfo.sessionId)
                    )
                }
            } else {
                MetaPptActivity.launch(this, pptInfo, "bottomPanelPdf")
            }
        }
    }
    //----------------- ppt ---------------------

    private fun loadPptPanel(docId: String) {
        // Calling this again for the same doc while its collectors run does nothing. Otherwise the
        // old collectors stop first, and an empty id leaves the panel without collectors.
        if (docId == lastPdfId && playJob?.isActive == true) {
            return
        }
        cancelPlayJob()
        if (docId.isEmpty()) return
        lastPdfId = docId

        val viewModel = ViewModelLocator.getViewModel(docId, PptViewModel::class.java)

        // 同步初始 UI 状态
        mBinding.clPptPanel.apply {
            ivPlay.setImageResource(if (viewModel.isAudioPlaying()) R.drawable.ic_panel_pause else R.drawable.ic_panel_play)
            val savedProgress = viewModel.getProgressPercent().takeIf { it != -1 }
            pbPlay.setProgress(if (savedProgress == null) 0 else savedProgress, false)
        }
        // Three child collectors share playJob, so cancelPlayJob stops them all: the play icon,
        // the progress bar and sentence highlighting.
        playJob = lifecycleScope.launch {
            launch {
                viewModel.isPlayingFlow.collect {
                    mBinding.clPptPanel.ivPlay.setImageResource(if (it) R.drawable.ic_panel_pause else R.drawable.ic_panel_play)
                }
            }
            launch {
                viewModel.playbackState.collect {
                    // A Playing state sets the bar's max to the total seconds and its progress to
                    // the current seconds, for example 30 of 120. Completed resets the saved
                    // progress to 0.
                    if (it is com.dalrarix.main.voice.AudioPlaybackState.Playing) {
                        mBinding.clPptPanel.pbPlay.max = it.totalSeconds
                        mBinding.clPptPanel.pbPlay.setProgress(it.currentSeconds, true)
                    } else if (it is com.dalrarix.main.voice.AudioPlaybackState.Completed) {
                        viewModel.saveProgress(0)
                    }
                }
            }
            launch {
                // Each narrated sentence is searched in the PDF view, which highlights its matches
                // the same way a typed search does.
                viewModel.sentenceFlow.collect {
                    highlightPdfText(it.text)
                }
            }
        }
    }

    private fun highlightPdfText(text: String) {
        mBinding.pdfView.searchText(text)
    }

    /**
     * Sends the current font size and background colour to the web reader. Only the web page
     * changes; native theming is done in applyBackgroundTheme.
     */
    fun changeTheme() {
        sendMessageToWeb(BaseH5Req("changeTheme", ThemeReq(fontSize, bgColor)))
    }

    fun changeTranslateMode() {
        sendMessageToWeb(BaseH5Req("changeTranslateMode", TranslateModeReq(transMode())))
    }

    /**
     * pageNumber can be a number (showReaderPage sends currentPage + 1) or "prev" or "next" from
     * the volume keys. A null argument throws through !!.
     */
    fun changePage(pageNumber: Any?) {
        sendMessageToWeb(BaseH5Req("changePage", PageReq(pageNumber!!)))
    }

    /**
     * loadComplete stores the document's page count under this key. savedReadCount reads it back,
     * and showReaderPage sends it as totalPage.
     */
    fun saveReadPage(page: Int) {
        MmkvStore.put("has_read_file_${pdfProtocol.id}", page)
    }

    fun saveReaderShown(show: Boolean) {
        MmkvStore.put("reader_show_${pdfProtocol.id}", show)
    }

    /**
     * Shares the short URL that ShareLinkAction stored in mViewModel.shareUrl, with the document
     * title and the view model's cover.
     */
    fun shareFile() {
        ShareHelper.showShareDialog(
            this, mViewModel.shareUrl, pdfProtocol.title,
            cover = mViewModel.cover
        )
    }

    /**
     * The export runs only from the permission callback.
     */
    fun requestStoragePermission() { // 申请存储权限
        PermissionUtils.requestPermissions(
            this,
            listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
            exportToDownloads()// 权限获取后执行导出
        }
    }

    /**
     * Picks a rename endpoint. A bookshelf book with info renames the book; an internal file or a
     * topic file renames the file, whose response is copied into a BaseFlatResponse; any other
     * case with book info renames the book. With none of these, resp stays null and nothing is
     * shown.
     */
    fun renameBook(name: String): Job = lifecycleScope.launchSafely {
        showLoading("")
        var resp: BaseFlatResponse? = null
        val info = mViewModel.bookInfo
        try {
        if ((pdfProtocol.from == "bookshelf" && info != null)) {
            resp = ApiClient.api.renameBook(info.id, RenameBookReq(name))
        } else if (pdfProtocol.internalFile || fileContent != null) {
            val fileResp = ApiClient.api.renameFile(fileContent?.id ?: "", RenameFileReq(name))
            resp = BaseFlatResponse().apply {
                errCode = fileResp.errCode
                errMsg = fileResp.errMsg
            }
        } else if (info != null) {
            resp = ApiClient.api.renameBook(info.id, RenameBookReq(name))
        }
        } finally {
            dismissLoading()
        }
        resp?.apply {
            // On success the title view, the protocol and the view model all take the new name,
            // and the book info is queried again.
            if (isCodeSuc()) {
                showToast(ResourceUtils2.getString(CommonR.string.rename_success))
                mBinding.tvTitle.text = name
                pdfProtocol.title = name
                mViewModel.title = name
                mViewModel.queryBookInfo(pdfProtocol.bookUrl)
            } else {
                showToast(errMsg.ifEmpty { ResourceUtils2.getString(CommonR.string.rename_failed) })
            }
        }
    }

    /**
     * 递归构建书签树
     * @param rootList 最终结果集合
     * @param items 当前层级的书签列表
     */
    fun buildTree(
        rootList: MutableList<TreeNodeData>, items: List<PdfDocument.Bookmark>, level: Int
    ) {
        // Depth-first. Each bookmark becomes a node at level, and its children go into the node's
        // own subset list at level + 1. For example, A with children A1 and A2 gives rootList [A]
        // and A.subset [A1, A2] at level 2.
        items.forEach { item ->
            AppLogger.log(item.title)
            // 创建当前节点
            val node = TreeNodeData().apply {
                name = item.title
                pageNum = item.pageIdx.toInt()
                treeLevel = level
                expanded = false
            }

            // 添加到当前层级
            rootList.add(node)

            // 如果有子节点，递归处理
            if (item.children != null && !item.children.isNullOrEmpty()) {
                // Only bookmarks with children get a subset list; leaves keep the default from
                // TreeNodeData.
                val subSet = ArrayList<TreeNodeData>()
                node.subset = subSet
                buildTree(subSet, item.children, level + 1)
            }
        }
    }

    /**
     * Type 1 shows the success text with the icon. Type 2 shows the hint text with a clickable
     * arrow on its last character. Any other type returns before anything changes. Both shown
     * types then make the link text clickable.
     */
    fun showMoveInToast(type: Int) {
        // Cancelling the previous hide job keeps an older timer from hiding this new toast early.
        toastJob?.cancel()
        val builder = SpannableStringBuilder()
        when (type) {
            1 -> {
                mBinding.clToast.ivIcon.visible()
                builder.append(ResourceUtils2.getString(sharedres.R.string.move_in_toast_success))
            }
            2 -> {
                mBinding.clToast.ivIcon.gone()
                // The arrow image and a click span both cover only the final character, so tapping
                // the arrow also jumps to the bookshelf.
                builder.append(ResourceUtils2.getString(sharedres.R.string.move_in_toast_hint))
                // 末尾字符替换为箭头图标，并可点击跳转
                builder.setSpan(
                    ImageSpan(this, iconres.R.drawable.ic_arrow_right, 0),
                    builder.lastIndex, builder.length, 33
                )
                builder.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        jumpToBookshelfPage()
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.isUnderlineText = false
                    }
                }, builder.lastIndex, builder.length, 33)
            }
            else -> return
        }
        val linkText = ResourceUtils2.getString(sharedres.R.string.move_in_toast_link)
        // The link span covers three characters starting where the link string is found in the
        // built text.
        val start = builder.indexOf(linkText)
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                jumpToBookshelfPage()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = -1
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ds.underlineColor = -1
                }
            }
        }, start, start + 3, 33)
        mBinding.clToast.tvToast.text = builder
        mBinding.clToast.root.visible()
        // 3 秒后自动隐藏
        toastJob = lifecycleScope.launch {
            // Hides the toast after 3 seconds unless a newer toast cancelled this job first.
            delay(3000L)
            if (isActive) {
                mBinding.clToast.root.gone()
            }
        }
    }

    /**
     * Consumes credit for this file. On success with a positive amount, a confirm dialog shows
     * that amount. Zero or null data shows nothing, and a failed response toasts the server's
     * message.
     */
    fun checkCreditAndStartChat() {
        showLoading()
        lifecycleScope.launchSafely {
            val response = ApiClient.getService().consumeFileCredit(FileCreditReq(pdfProtocol.id))
            dismissLoading()
            if (response.isSuc()) {
                val credit = response.data ?: 0
                if (credit > 0) {
                    // The confirm text gets a trailing space that the credit icon replaces,
                    // followed by the amount; a credit of 5 ends with the icon and " 5".
                    val builder = SpannableStringBuilder("确定 ")
                    val drawable = ContextCompat.getDrawable(this@MetaPdfActivity, R.drawable.ic_credit)
                    drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                    if (drawable != null) {
                        builder.append(" ")
                        builder.setSpan(ImageSpan(drawable, 2), builder.length - 1, builder.length, 33)
                    }
                    builder.append(" $credit")
                    CommonConfirmDialog(this@MetaPdfActivity)
                        .setTitle("开启与该文件的对话？")
                        .setContent(builder)
                        .setOnConfirm(ExitLambda(this@MetaPdfActivity))
                        .show()
                }
            } else {
                ToastUtils.show(response.errMsg)
            }
        }
    }

    /**
     * Restores the app's page colours on the root, system bars and bars when reading mode closes,
     * undoing applyBackgroundTheme.
     */
    fun applyThemeColors(): ActivityMetaPdfBinding = mBinding.apply {
        // 1. 获取背景色
        val bgColor = ResourceUtils2.getColor(sharedres.R.color.page_background)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            root.setBackgroundColor(bgColor)
        }
        // 2. 统一应用到底层组件与页面状态
        SystemBarUtils.run {
            transparentStatusBar(this@MetaPdfActivity)
            // 设置状态栏颜色
            StatusBarUtil.setColorNoTranslucentByDarkMode(
                this@MetaPdfActivity, bgColor, false
            )
            // The light status-bar mode is chosen from the app theme, and only when
            // shouldSetStatusBarMode allows it.
            if (shouldSetStatusBarMode()) {
                setStatusBarLightMode(this@MetaPdfActivity, !ThemeManager.isDarkTheme)
            }
        }
        mBinding.clBottomBar.setBackgroundColor(bgColor)
        mBinding.titleBar.setBackgroundColor(bgColor)
        // 3. 更新文字与图标
        mBinding.tvTitle.setTextColor(ResourceUtils2.getColor(R.color.title_text))
        listOf(ivBack, ivMore, ivReader, ivVideo).forEach { view ->
            view.setImageTint(R.color.title_text)
        }
        // 4. 更新页面内的 UI 状态
        updateReaderModeFromPpt()
    }

    /**
     * Turns on reading mode: it stores the flag, keeps the screen on, and shows the web view
     * themed with the reader colours before loading content.
     */
    fun showReaderPage() = mBinding.apply {
        Logger.d("showReaderPage start")

        // 阅读模式时隐藏分割线
        vDivider.gone()
        setReaderShown(true)
        // 常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Shown before the theme and load so the web view is visible while content arrives.
        wvReader.visible()
        // 设置主题色
        applyBackgroundTheme(bgColor, isBgDark)

        // 加载阅读模式
        val baseUrl = "https://docs.example/pdf-markdown-webview"
        // When content already exists, only the one-based page and the translate mode are re-sent,
        // with no reload. Otherwise the reader URL is built, its start page preferring the
        // bookshelf record; both are one-based, so record page 4 or currentPage 4 gives page=5.
        if (hasHtmlContent) {
            // 已经产生过数据
            changePage(currentPage + 1)
            changeTranslateMode()
        } else {
            // 没有产生过数据
            val queryParams = listOf(
                "sourceId" to pdfProtocol.id,
                "page" to (pageRecord?.page?.plus(1) ?: (currentPage + 1)).toString(),
                "translateMode" to transMode().toString(),
                "fontSize" to fontSize,
                "bgColor" to bgColor,
                "paddingTop" to "44",
                "totalPage" to savedReadCount.toString(),
                "name" to pdfProtocol.title
            ).run {

                // Share credentials are appended only when a share key is registered for this
                // document id.
                val share = PptGlobalState.shareKeys[pdfProtocol.id]
                if (share != null) {
                    this + listOf(
                        "shareKey" to share.shareKey,
                        "shareType" to share.shareType
                    )
                } else this
            }
            // Each value is URL-encoded and the keys are not, giving pairs like name=My%20Book
            // joined by &.
            val url = baseUrl + "?" + queryParams.joinToString("&") { "${it.first}=${Uri.encode(it.second.toString())}" }
            Logger.d("showReaderPage url=$url")
            wvReader.loadUrl(url)
        }
    }

    // 判断日文
    fun containsJapanese(text: String): Boolean {
        // Checks only the hiragana and katakana blocks, so kanji-only text returns false.
        for (c in text) {
            // 平假名或片假名
            if (c in '\u3040'..'\u309F' || c in '\u30A0'..'\u30FF') return true
        }
        return false
    }

    /**
     * Both branches record the chosen topic's name and id first. Internal files are added to the
     * topic's directory by id; other documents are imported through SystemImportCoroutine in a
     * coroutine.
     */
    fun showKnowledgeBaseDialog() {
        KnowledgeListDialog.show(supportFragmentManager) { topic ->
            if (pdfProtocol.internalFile) {
                // These fields are set before the add call so that later collectors can read the
                // chosen topic.
                topicName = topic.name
                lastDocId = topic.id
                pageViewModel.addFilesToDir(topic.dirRootId, listOf(pdfProtocol.id))
            } else {
                lifecycleScope.launchSafely {
                    topicName = topic.name
                    lastDocId = topic.id
                    SystemImportCoroutine(topic, this@MetaPdfActivity).invokeSuspend()
                }
            }
        }
    }

    @SuppressLint("ResourceType")
    @Throws(IOException::class)
    fun loadPdf(uri: Uri?) {
        // Opens at currentPage with a 44 offset below the title bar. This activity receives page
        // changes, load completion and page errors.
        val configurator = mBinding.pdfView
            .fromUri(uri)
            .defaultPage(currentPage)
            .topOffset(44)
            .onPageChange(this)
            .enableAnnotationRendering(true)
            .onLoad(this)
        // The scroll handle sits below the title bar. Outside the bookshelf, a tap on the handle
        // at its top position returns to the start page.
        val handle = DefaultScrollHandle(this).apply {
            topOffset = 44.dp.toFloat()
            returnOnTopTap = !isFromBookshelf
        }
        handle.view.setOnThrottledClick { view ->
            if (view is DefaultScrollHandle) {
                // At the top offset (and not from the bookshelf) the handle jumps back to
                // currentPage2. Otherwise it opens a page picker showing the one-based current
                // page and the page count.
                if (view.y == view.topOffset && !isFromBookshelf) {
                    mBinding.pdfView.jumpTo(currentPage2)
                } else {
                    PdfPageDialog(
                        this@MetaPdfActivity,
                        mBinding.pdfView.currentPage + 1,
                        mBinding.pdfView.pageCount,
                        PageSeekLambda(this@MetaPdfActivity)
                    ).show()
                }
            }
        }
        configurator
            .scrollHandle(handle)
            .linkHandler { link -> onLinkTap(link) }
            .onTap { event -> onPdfTouch(event) }
            .onPageScroll { page, offset ->
                onPageScroll(page, offset)
            }.onSearch {
                updateSearchResults()
            }
            .spacing(5)
            .onPageError(this)
            .onSelection { text, rect -> onTextSelected(text, rect) }
            .load()

        // A second descriptor opens the same URI for pdfium, so the view model can render page 0
        // as a cover; a null URI gives a null descriptor.
        val fd: ParcelFileDescriptor? = uri?.run {
            baseContext?.contentResolver?.openFileDescriptor(uri, "r")
        }
        mViewModel.getPdfFirstCover(
            mBinding.pdfView.pdfiumCore,
            mBinding.pdfView.pdfiumCore.newDocument(fd), 0
        )
        // The context menu's copy, explain and translate buttons each act on the current selection
        // and then clear it.
        mBinding.pdfView.setContextMenuView(mBinding.contextMenu)
        mBinding.tvCopy.setOnThrottledClick {
            ResourceUtils2.copyToClipboard(this@MetaPdfActivity, getSelectedText())
            ToastUtils.show(ResourceUtils2.getString(sharedres.R.string.copy_success))
            mBinding.pdfView.clearSelection()
        }
        mBinding.tvExplain.setOnThrottledClick {
            showExplain(getSelectedText())
            mBinding.pdfView.clearSelection()
        }
        mBinding.tvTrans.setOnThrottledClick {
            showTranslation(getSelectedText())
            mBinding.pdfView.clearSelection()
        }
    }

    /**
     * Set true in loadComplete; updateFileStatusViews shows the mode buttons only after that.
     */
    private var isDownloading2 = false
    /**
     * Start page captured in initView. The share link, the first-load jump, the highlight loading
     * and configuration changes use it.
     */
    var currentPage2: Int = 0
    private var job: Job? = null
    /**
     * Page-record events, sampled to at most one every 100 ms before SaveRecordCollector sees
     * them.
     */
    private val saveRecordFlow = MutableSharedFlow<Unit>()
    private var selectedTitle: String = ""

    private val appViewModelInternal by lazy {
        appViewModel
    }

    /**
     * Reader colour presets, filled once from readerColors on the first startInitData call.
     */
    private val tabItems = arrayListOf<Pair<String, Boolean>>()

    fun startInitData() {
        if (tabItems.isEmpty()) tabItems.addAll(readerColors)
        // indexOfFirst gives -1 when the stored colour is not one of the presets, so no colour is
        // selected.
        colorAdapter.selectedIndex = tabItems.indexOfFirst { it.first == bgColor }
        sizeAdapter.selectedSize = allowedTypes.indexOf(fontSize)
        colorAdapter.setData(tabItems)
        sizeAdapter.setData(allowedTypes)

        mBinding.run {
            tvTitle.text = pdfProtocol.title
            tvUrl.text = if (pdfProtocol.internalFile) pdfProtocol.title else pdfProtocol.url
            if (pdfProtocol.internalFile) {
                clLock.gone()
            }
        }
        // A topic-file result opens the chat screen, falling back to the protocol's file content
        // when the pair has none.
        searchViewModel.topicFileLiveData.observe(this) {
            it?.run {
                val id = first?.id ?: ""
                val cont = second ?: pdfProtocol.fileContent
                TopicChatActivity.start4(this@MetaPdfActivity, id, fileContent = cont)
            }
        }
        lifecycleScope.safeLaunch {
            pageViewModel.changeCoverFlow.collect(CopyMoveResultCollector)
        }
        lifecycleScope.safeLaunch {
            appViewModelInternal.membershipFlow.collect(MembershipCollector(this@MetaPdfActivity))
        }
        // Debounced, so only keywords that stay unchanged for 500 ms reach SearchTextCollector.
        lifecycleScope.safeLaunch {
            //输入框状态
            appViewModelInternal.searchTextFlow.debounce(500)
                .collect(SearchTextCollector(this@MetaPdfActivity))
        }
        lifecycleScope.launch {
            mViewModel.highlightStates
                .collect(PdfPageEmitter(this@MetaPdfActivity))
        }
        // Marks the document read on the server, but only for signed-in users and only when the
        // file meta carries an id.
        lifecycleScope.safeLaunch {
            //更新已读状态
            pdfProtocol.fileMeta?.run {
                _id?.let {
                    if (LoginServiceProvider.isLogin()) {
                        ApiClient.getApiService().markDocumentRead(it)
                    }
                }
            }
        }
        //更新本地下载路径
        if (pdfProtocol.previewUrl.isNotEmpty()) {
            // Only protocols with a preview URL are downloaded or opened here. The local copy is
            // named after the document id rather than the title.
            mBinding.clDownload.show()
            val fileName = pdfProtocol.title.replace(Regex("[/\\\\:\"*?<>|\\n\\s+]"), "_")  // 替换无效字符、换行符和空白字符
                .replace(Regex("[\\p{So}\\p{Cn}]"), "")       // 移除 emoji 字符（表情）
                .take(30)                                           // 最多截取前 30 个字符
            val localFileName = pdfProtocol.id + ".pdf"
            val path = FileUtils.getFileDir(ViewModelLocator.sContext)
            bookUrl = "$path/$localFileName"
            val file = File(bookUrl)
            AppLogger.log("文件路径: ${file.absolutePath}")
            AppLogger.log("检查路径是否存在: ${file.exists()}")
            // 开始记录下载开始时间
            downloadStartTime = System.currentTimeMillis()
            // For internal files, a server size that differs from the last stored size invalidates
            // the cache: the file is deleted, the preview URL's downloaded flag is cleared, the
            // new size is stored and a fresh download starts. For example, stored 1000 and server
            // 1200 forces a download.
            if (pdfProtocol.internalFile) {
                if (cachedFileSize != AppPreferences.getPdfSize(pdfProtocol.id)) {
                    if (file.exists()) {
                        file.delete()
                        AppLogger.log("File size changed, deleted old file: $path")
                    }
                    MmkvStore.put(pdfProtocol.previewUrl, false)
                    AppPreferences.setPdfSize(pdfProtocol.id, cachedFileSize)
                    AppLogger.log("start downloadFile (file size changed): path=$path filename=$localFileName")
                    // 重置计时
                    TimerLogUtils.reset()
                    TimerLogUtils.logStep("start downloadFile")
                    downloadFile(file)
                } else {

                    // 检查文件是否已经下载
                    if (file.exists() && MmkvStore.get(pdfProtocol.previewUrl, false) as Boolean) {

                        // Opening from disk needs both the file and the preview URL's downloaded
                        // flag; if either is missing, the else branch downloads.
                        openDownloadedFile(file)

                        AppLogger.log("start loadPdf :path=$path filename=$localFileName")

                    } else {
                        AppLogger.log("start downloadFile :path=$path filename=$localFileName")
                        // 重置计时
                        TimerLogUtils.reset()
                        TimerLogUtils.logStep("start downloadFile")

                        downloadFile(file)
                    }
                }
            } else {
                // 检查文件是否已经下载
                if (file.exists() && MmkvStore.get(pdfProtocol.previewUrl, false) as Boolean) {

                    openDownloadedFile(file)

                    AppLogger.log("start loadPdf :path=$path filename=$localFileName")

                } else {
                    AppLogger.log("start downloadFile :path=$path filename=$localFileName")
                    // 重置计时
                    TimerLogUtils.reset()
                    TimerLogUtils.logStep("start downloadFile")

                    downloadFile(file)
                }
            }
        }

        // Reading mode comes back if it was on last time. A saved translate mode also marks
        // translation as available before the page loads.
        if (isReaderShown) {
            if (transMode() != 0) {
                isDownloading = true
            }
            showReaderPage()
        }
        lifecycleScope.launch {
            appViewModelInternal.userFlow.collect(UserLoadObserver(this@MetaPdfActivity))
        }

        lifecycleScope.launch {
            mViewModel.moveResultStates.collect(ViewModelStatusCollector(this@MetaPdfActivity))
        }


        // 查询书籍信息
        if (isLoggedIn()==true) {
            // Book info is queried only for signed-in users; it decides the bookshelf state and
            // the rename option.
            mViewModel.queryBookInfo(pdfProtocol.bookUrl)

        }
        lifecycleScope.launch {
            // sample keeps the latest event in each 100 ms window and drops the rest.
            saveRecordFlow.sample(100).collect(SaveRecordCollector(this@MetaPdfActivity))
        }

        // A second collector on changeCoverFlow, separate from the CopyMoveResultCollector started
        // earlier.
        lifecycleScope.safeLaunch {
            pageViewModel.changeCoverFlow.collect(FileOperationCollector(this@MetaPdfActivity))
        }
        lifecycleScope.safeLaunch {
            appViewModelInternal.globalPlayerStateFlow
                .collect(PanelStateCollector(this@MetaPdfActivity))
        }
        if (pdfProtocol.internalFile) {
            // 每 5 秒轮询一次文件处理状态，直到处理完成
            lifecycleScope.safeLaunch {
                // Internal files poll the mode status every 5 seconds until finish is true. A
                // failed response clears fileStatus, and polling goes on until a finished status
                // arrives or the scope ends.
                while (isActive) {
                    if (pdfProtocol.fileStatus?.finish == true) break
                    val res = ApiClient.getApiService().getModeStatus(pdfProtocol.id)
                    pdfProtocol.fileStatus = if (res.isSuc) res.data else null
                    updateFileStatusViews()
                    delay(5_000)
                }
            }
        } else {
            // Other documents get a finished status with reading and lecture modes enabled, so
            // updateFileStatusViews can show both buttons.
            pdfProtocol.fileStatus = ModeStatus().apply {
                readMode = true
                pptMode = true
                finish = true
            }
        }
    }

    var lastTransText = ""
    var pendingText = ""
    var isFlagged = false

    /**
     * Resets the keyword, the hits and the selection, clears the view's highlights and disables
     * the prev and next buttons with a 0/0 counter.
     */
    fun clearSearch() {
        lastUrl = ""
        searchResults.clear()
        selectedIndex = -1
        getMBinding().run {
            pdfView.clearSearch()
            pdfView.setIsSearching(false)
            tvSearchCount.gone()
            tvSearchCount.setText("0/0")
            setNavButtonsEnabled(false)
        }
    }

    fun setNavButtonsEnabled(enabled: Boolean) {
        listOf(getMBinding().ivPre, getMBinding().ivNext).forEach {
            it.isEnabled = enabled
            it.setImageTintRes(if (enabled) ColorIds.iconEnabled else AppColors.iconDisabled)
        }
    }

    /**
     * Wraps around. Forward from the last hit reaches 0 through %, and backward from 0 gives -1,
     * which becomes lastIndex; with 3 hits, index 0 backward gives 2. With no selection it
     * returns, and with a single hit nothing moves.
     */
    fun moveSearchSelection(forward: Boolean) {
        if (selectedIndex < 0 || selectedIndex >= searchResults.size) return
        val direction = if (forward) 1 else -1
        var newIndex = (selectedIndex + direction) % searchResults.size
        if (newIndex < 0) newIndex = searchResults.lastIndex
        if (selectedIndex == newIndex) return
        selectedIndex = newIndex
        jumpToSearchResult(newIndex)
    }

    /**
     * Out-of-range indices are ignored. The counter shows one-based positions, for example index 0
     * of 4 gives "1/4".
     */
    fun jumpToSearchResult(index: Int) {
        val item = searchResults.getOrNull(index) ?: return
        getMBinding().pdfView.apply {
            setSelectItemIndex(index)
            jumpTo(item.position)
        }
        getMBinding().tvSearchCount.setText("${index + 1}/${searchResults.size}")
    }
    /**
     * The title bar's tag records the last requested state, so repeated calls with the same value
     * return early; the first call proceeds because the tag starts null.
     */
    fun setBarsVisible(show: Boolean) {
        if (getMBinding().titleBar.tag as? Boolean == show) return
        getMBinding().titleBar.animate().translationY(if (show) 0f else -44.dpToPx().toFloat())
        getMBinding().titleBar.tag = show
        if (!isLoadingChat) {
            getMBinding().clBottomBar.gone()
        } else {
            getMBinding().clBottomBar.gone()
        }
        // 同步调整 PPT 面板：随标题栏/底栏滑出
        getMBinding().clPptPanel.let { panel ->
            if (panel.root.tag as? Boolean == true) {
                // The player panel slides down by its own height together with the bars, but only
                // when its tag marks it as shown.
                panel.root.animate().translationY(if (show) 0f else panel.root.height.toFloat())
            }
        }
        // The bottom bar keeps its own tag, so its animation runs only when its requested state
        // changes.
        if (getMBinding().clBottomBar.tag as? Boolean == show) return
        // Bottom bar slide
        val bottomAnim = if (show) ValueAnimator.ofFloat(0.dpToPx().toFloat(), 0f) else ValueAnimator.ofFloat(0f, 150.dpToPx().toFloat())
        // Showing animates from 0 to 0, and hiding slides the bar 150 dp down over 250 ms.
        bottomAnim.setDuration(250)
        bottomAnim.addUpdateListener { onBottomBarAnimate(it) }
        bottomAnim.start()
        getMBinding().clBottomBar.tag = show

        // Hiding also closes the reader-setting strip and resets its icon, so the strip opens
        // again only on a tap.
        if (!show) {
            isFirstLoad = false
            getMBinding().ivBottomSetting.setImageTintRes(ColorRes.settingIdle)
            getMBinding().llReaderSetting.gone()
        }
    }

    /**
     * The download runs upstream on IO through flowOn, and progress and the result are collected
     * on the main thread by PdfDownloadCollector.
     */
    fun downloadFile(file: File) {
        lifecycleScope.launch {
            var nowDownloadFile = pdfProtocol.previewUrl
            AppLogger.log("nowDownloadFile: $nowDownloadFile")
            DownloadManager.downloadFile(pdfProtocol.previewUrl, file)
                .flowOn(Dispatchers.IO)
                .collect(PdfDownloadCollector(this@MetaPdfActivity, file))
        }
    }

    /**
     * Empty text only shows a toast. Otherwise the event is tracked and the translation dialog
     * opens.
     */
    fun showTranslation(text: String) {
        if (text.isEmpty()) {
            showToast(ResourceUtils2.getString(StringRes.noTextSelected))
        } else {
            trackEvent("PDFPageClickTranslate", mapOf("text" to text, "_id" to pdfProtocol.id))
            TranslationDialog(text).show(supportFragmentManager)
        }
    }

    fun openPdf() {
        // Internal files go through the storage-permission export instead of the URL logic below.
        if (pdfProtocol.internalFile) {
            requestStoragePermission()
            return
        }
        val file = File(bookUrl)
        AppLogger.log("文件路径: ${file.absolutePath}")
        AppLogger.log("检查路径是否存在: ${file.exists()}")
        var nowDownloadFile = ""
        // No download URL builds one from the file meta. An absolute URL is used as it is, and a
        // relative one gets a fixed host prefix.
        if (pdfProtocol.downloadUrl.isEmpty()) {
            nowDownloadFile =
                "https://static.reader.example/reader/document/${pdfProtocol.fileMeta?._id}.${pdfProtocol.fileMeta?.type}"
        } else if (pdfProtocol.downloadUrl.startsWith("http")) {
            nowDownloadFile = pdfProtocol.downloadUrl
        } else {
            nowDownloadFile = "https://files.reader.example"+pdfProtocol.downloadUrl
        }
        AppLogger.log("nowDownloadFile: $nowDownloadFile")
        // Presentation and word-processor types go to the export screen with different type
        // arguments. Every other type shares the cached file, but only when it is downloaded and
        // flagged.
        when (pdfProtocol.type) {
            "ppt", "pptx" -> {
                ExportFileActivity.start(this, "", pdfProtocol.title, 2, nowDownloadFile)
            }

            "doc", "docx" -> {
                ExportFileActivity.start(this, "", pdfProtocol.title, 3, nowDownloadFile)
            }

            else -> {
                if (file.exists() && MmkvStore.get(pdfProtocol.previewUrl, false) as Boolean) {
                    shareFile(file)
                }
            }
        }
    }

    /**
     * 导出文件到系统 Downloads 目录下以包名命名的子目录：先解析文件名，再下载到该目录。
     */
    fun exportToDownloads(): Job = lifecycleScope.launchSafely {
        // Same URL rules as openPdf, except that the fallback without a download URL uses the
        // document id.
        val nowDownloadFile = if (pdfProtocol.downloadUrl.isEmpty()) {
            "https://files.reader.example/api/file/${pdfProtocol.id}/download"
        } else if (pdfProtocol.downloadUrl.startsWith("http")) {
            pdfProtocol.downloadUrl
        } else {
            "https://files.reader.example" + pdfProtocol.downloadUrl
        }
        AppLogger.log("nowDownloadFile: $nowDownloadFile")
        val title = pdfProtocol.title
        // The name is resolved before the download starts, since the target file needs it; await
        // follows right away, so the two steps run in order.
        val fileName = async {
            FileNameResolver(this@MetaPdfActivity, title, nowDownloadFile).resolve()
        }.await()
        // Target directory is a subfolder of the public Downloads folder, named after the package.
        @Suppress("DEPRECATION")
        val downloadsRoot = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
            ViewModelLocator.sContext.packageName
        )
        if (!downloadsRoot.exists()) downloadsRoot.mkdirs()
        val cacheFile = File(downloadsRoot, fileName)
        showLoading(ResourceUtils2.getString(StringRes.exportLoading))
        // The loading indicator shown above is left for ExportStateCollector to handle along with
        // the export result.
        DownloadManager.downloadFile(nowDownloadFile,cacheFile,false)
            .flowOn(Dispatchers.IO)
            .collect(ExportStateCollector(this@MetaPdfActivity, cacheFile))

    }

    /**
     * PPT 面板可见时，滚动条底部间距为 72dp，否则为 0。
     */
    fun refreshPptPanel() {
        (getMBinding().pdfView.scrollHandle as? DefaultScrollHandle)?.setBottomMargin(if (getMBinding().clPptPanel.root.isVisible) 72.dpToPx().toFloat() else 0f)
    }

    /**
     * Playing uses a dark-background tint or the normal playing tint depending on isBgDark; idle
     * always uses the idle tint.
     */
    fun updateSpeakIcon(isPlaying: Boolean) {
        getMBinding().ivSpeak.setImageTintRes(
            if (isPlaying) {
                if (isBgDark) ColorRes.speakPlayingDark else ColorIds.speakPlaying
            } else {
                ColorIds.speakIdle
            }
        )
    }

    /**
     * 读取该文件保存的 has_read_file_ 记录，非整数时为 0
     */
    val savedReadCount: Int
        get() = MmkvStore.get("${"has_read_file_"}${pdfProtocol.id}", 0) as? Int ?: 0

    /**
     * 已登录时写入 sid/uid/tid Cookie。
     */
    fun syncCookies() {
        // Does nothing for guests. For signed-in users it first tells an already loaded web page
        // about the login.
        val isLogin = LoginServiceProvider.isLogin()
        if (!isLogin) return
        if (hasHtmlContent) {
            notifyLoginSuccess()
        }
        // Sets the sid, uid and tid cookies for the reader domain and flushes them so the web view
        // sends them on its next request.
        val cm = CookieManager.getInstance()
        with(ViewModelLocator.sContext) {
            cm.setCookie(".reader.example", "sid=" + RequestInfo.sid(this))
            cm.setCookie(".reader.example", "uid=" + RequestInfo.uid(this))
            cm.setCookie(".reader.example", "tid=" + RequestInfo.tid(this))
        }
        cm.flush()
    }

    /**
     * Opens the upload dialog with this document's id and title as the file entity and the shared
     * search view model.
     */
    fun showUploadDialog() {
        var bookUrlDialog = BookOrUrlUploadDialog(
            this,
            null,
            null,
            false,
            searchViewModel,
            fileEntity = SystemUploadReq(pdfProtocol.id,pdfProtocol.title)
        )
        bookUrlDialog.show()
    }

    /**
     * Only CRLF pairs become spaces, so a selection across lines reads as one line; lone newlines
     * stay.
     */
    fun getSelectedText(): String = getMBinding().pdfView.selection.replace("\r\n", " ")

    /** 校验文件扩展名：必须有扩展名、2-4个字母数字字符（如 .pdf、.doc 等） */
    fun hasValidExtension(fileName: String): Boolean {
        // "report.pdf" gives true. ".pdf" gives false (dot at index 0), "file." gives false, and
        // "a.docxx" gives false (five characters).
        val idx = fileName.lastIndexOf('.')
        if (idx <= 0 || idx == fileName.length - 1) return false
        val ext = fileName.substring(idx + 1)
        return ext.matches(Regex("[a-zA-Z0-9]+")) && ext.length in 2..4
    }

    /**
     * Reading this property closes reading mode as a side effect: it restores app colours, stores
     * reader off, lets the screen sleep, blanks an unloaded web view and shows the divider. The
     * ivReader click reads it only for that effect.
     */
    private val mReaderBinding: ActivityMetaPdfBinding
        get() = mBinding.also {
            if (isLoadingChat) {
                it.ivReader.setImageResource(R.drawable.h4)
                applyThemeColors()
                setReaderShown(false)

                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                if (!hasHtmlContent) {
                    it.wvReader.loadData("", "text/html", "utf-8")
                }
                it.wvReader.gone()
                it.vDivider.show()
            }
        }

    /**
     * true only when the protocol's from is the bookshelf tag, as copied into bookId by initView.
     */
    private val isFromBookshelf: Boolean
        get() = bookId == "bookshelf"

    override fun initData() {
        AppLogger.log("showReaderPage initData")
        appViewModel.refresh()
        // Internal files fetch their size status first. The size feeds the cache check in
        // startInitData, and an error response toasts and finishes the activity.
        if (pdfProtocol.internalFile) {
            CoroutineLauncher.launch(lifecycleScope) {
                val res = ApiClient.getApi().getPdfStatus(pdfProtocol.id)
                if (res.errCode == 0) {
                    res.data?.let { pdfStatus ->
                        pdfStatus.size?.let { cachedFileSize = it.toLong() }
                    }
                    startInitData()
                } else {
                    ToastUtils.showToast(res.errMsg)
                    finish()
                }
            }
        } else {
            startInitData()
        }
    }

    var startTime = 0L
    var isPaused = false
    var highlightText: String? = null
    var catalogIndex = 0
    var queryId = ""
    var lastText: String? = null
    val pdfItems = CopyOnWriteArrayList<SearchRecordItem>()
    val stringFlagPairs: List<Pair<String, Boolean>> = mutableListOf()

    override fun initView(savedInstanceState: Bundle?) {
        trackEvent("SearchDetail-clickPDFReference")
        // Cookies are synced before the protocol is read, so the web view has them before any page
        // loads.
        syncCookies()

        // Without a valid protocol extra the method stops after a toast, and none of the views are
        // wired.
        pdfProtocol = intent?.getSerializableExtra("data") as? PdfProtocol ?: run {
            showToast(ResourceUtils2.getString(StringRes.dataError))
            return
        }
        queryId = intent?.getStringExtra("queryId").orEmpty()
        highlightText = intent?.getStringExtra("highlight").orEmpty()
        originIndex = intent?.getIntExtra("originIndex", 0) ?: 0
        pageRecord = intent?.getSerializableExtra("pageRecord") as? PdfPageRecord
        fileContent = intent?.getSerializableExtra("topicFile") as? FileContent
        // A topic file with an empty id takes the protocol's id, so rename and chat use the right
        // file.
        if (fileContent?.id?.isEmpty() == true) {
            fileContent?.id = pdfProtocol.id
        }
        topicName = intent?.getStringExtra("topicName").orEmpty()

        getMViewModel().title = pdfProtocol.title

        bookId = pdfProtocol.from
        // The protocol's page is one-based: page 3 becomes 2, and page 0 becomes 0 through
        // coerceAtLeast.
        currentPage = pdfProtocol.page.minus(1).coerceAtLeast(0)
        currentPage2 = currentPage

        getMViewModel().url = pdfProtocol.queryUrl
        getMViewModel().fileMeta = pdfProtocol.fileMeta
        trackEvent(
            "PDFPageIn",
            mapOf(
                "fromType" to QuoteUtils.sourceId,
                "url" to pdfProtocol.previewUrl,
                "title" to pdfProtocol.title
            )
        )

        AppLogger.log("showReaderPage initView")
        getMBinding().apply {
            pdfView.setSelectionPaintView(sv)
            ivBack.setOnDoubleClick {
                finish()
            }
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

            // Toggles reading mode. Closing goes through mReaderBinding. Opening first resets the
            // translate mode to off, tints the icon and then loads the reader.
            ivReader.setOnDoubleClick {
                if (isLoadingChat) {
                    mReaderBinding
                } else {
                    this@MetaPdfActivity.saveTransMode(0)
                    ivReader.setImageTintRes(if (isBgDark) ColorRes.readerActiveDark else ColorIds.readerActive)
                    showReaderPage()
                }
            }

            ivVideo.setOnDoubleClick {
                jumpToVideoPage()
            }

            fun speak() {

                // If this document is being narrated the tap stops it; otherwise the lecture
                // screen opens with the PDF's page count.
                val playingId = PptGlobalState.instance.currentShareId

                // 先判断是否是当前文档在播放，若是，则停止
                if (playingId == pdfProtocol.id) {
                    PptPlayerService.stopPlayback(this@MetaPdfActivity)
                    updateSpeakIcon(false)
                    return
                } else {
                    // The icon lights up right away only when a cached lecture model already
                    // exists.
                    if (appViewModel.cachedPptViewModel != null) {
                        updateSpeakIcon(true)
                    }
                    MetaPptActivity.launch(
                        this@MetaPdfActivity,
                        data = pdfProtocol.asPptData().apply { pageCount = pdfView.pageCount },
                        sourceModule = "pdfViewer"
                    )

                }
            }
            ivSpeak.setOnDoubleClick { speak() }

            // A first-time button. Its tap stores that the intro was seen, swaps itself for the
            // speak icon and starts speaking.
            btnFirstPpt.setOnDoubleClick {
                AppPreferences.instance.firstEnterPDF = false
                ivSpeak.show()
                btnFirstPpt.gone()
                speak()
            }

            wvReader.apply {
                // JavaScript and DOM storage are needed for the reader page. Images start off so
                // text renders first.
                settings.apply {
                    javaScriptEnabled = true
                    domStorageEnabled = true
                    // 初始关图片
                    loadsImagesAutomatically = false
                }
                // The page calls postMessage on the object registered as nativeHandler.
                addJavascriptInterface(JsBridge(), "nativeHandler")
                webViewClient = object : WebViewClient() {
                    override fun onPageFinished(view: WebView?, url: String?) {
                        super.onPageFinished(view, url)
                        // 在关键时机：在 WebView 渲染完当前页内容后
                        wvReader.settings.loadsImagesAutomatically = true
                        AppLogger.log("showReaderPage onPageFinished")
                    }

                    // Every navigation from the reader opens in a separate web screen; returning
                    // true keeps the reader page in place.
                    override fun shouldOverrideUrlLoading(
                        view: WebView?,
                        request: WebResourceRequest?
                    ): Boolean {
                        request?.let {
                            this@MetaPdfActivity.mActivity?.let { activity ->
                                WebViewActivity.start(
                                    context = activity,
                                    url = it.url.toString(),
                                    sessionId = "",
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
                // After 3 minutes the tip shows only if the activity is still active, the more
                // button is visible, search is closed and there is no bookshelf info.
                delay(180000)
                if (!isActive) return@launch
                if (ivMore.isVisible) {
                    if (searchBar.isGone) {
                        if (getMViewModel().bookInfo == null) {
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

            clToast.tvToast.movementMethod = LinkMovementMethod()
            clToast.ivIcon.setImageResource(IconRes.toastIcon)
            clToast.ivIcon.setOnDoubleClick { jumpToBookshelfPage() }

            // Decorations are removed before one is added, so opening the strip again does not
            // stack spacing.
            ivBottomSetting.setOnDoubleClick {
                isFirstLoad = !isFirstLoad
                ivBottomSetting.setImageTintRes(if (isFirstLoad) ColorIds.settingActive else ColorRes.settingInactive)
                llReaderSetting.setVisibleOrGone(isFirstLoad)
                rvColor.apply {
                    if (itemDecorationCount > 0) {
                        removeItemDecorationAt(0)
                    }
                    adapter = colorAdapter
                    layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    // The colour list's decoration is added after layout by post, while the size
                    // list's is added at once.
                    post { addItemDecoration(SpaceItemDecoration(36.dp())) }
                }
                rvSize.apply {
                    if (itemDecorationCount > 0) {
                        removeItemDecorationAt(0)
                    }
                    adapter = sizeAdapter
                    layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    addItemDecoration(LinearSpaceItemDecoration(30.dp(), LinearLayoutManager.HORIZONTAL))
                }
            }
            // Same catalog bundle as CatalogOpener, but page taps go to PdfScrollHandler with this
            // binding.
            ivBottomCatogry.setOnDoubleClick {
                val bundle = Bundle().apply {
                    putInt("index", catalogIndex)
                    putInt("page", pdfView.currentPage)
                    putString("uri", fileUri.toString())
                    putSerializable("list", treeNodes as ArrayList<TreeNodeData>)
                }
                val binding = this
                ResourceUtils2.showDialog(
                    this@MetaPdfActivity,
                    PdfCatalogDialog::class.java,
                    "PdfCatalogDialog",
                    bundle
                ) { instance ->
                    instance.onPageChanged = PdfScrollHandler(binding)
                    instance.onTabSelected = PageIndexHandler(this@MetaPdfActivity)
                }
            }
            ivBottomNote.setOnDoubleClick { }
            ivBottomMore.setOnDoubleClick {
                showPdfSettingDialog(false)
            }
        }
    }

    var timeMillis = 0L
    private var isInitialPageShown = false
    // 是否是slide过来的
    fun isSlideMode(): Boolean = bookId == "slide"

    /**
     * Stored per document by saveReaderShown; a missing or non-boolean value reads as false.
     */
    val isReaderShown: Boolean
        get() = MmkvStore.get("reader_show_" + pdfProtocol.id, false) as? Boolean ?: false

    /**
     * Each resume refreshes the speak icon and mirrors any active lecture into the panel,
     * replacing the previous observers.
     */
    override fun onResume() {
        super.onResume()
        updateReaderModeFromPpt()
        observePptPlayer()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Sent so the reader page learns about a login without reloading; syncCookies calls it only
     * once content exists.
     */
    fun notifyLoginSuccess() {
        sendMessageToWeb(BaseH5Req("nativeLoginSuccess"))
    }
    /**
     * Reports the time since the download started, stores the page count as the read count, marks
     * the file as loaded and rebuilds the bookmark tree.
     */
    override fun loadComplete(nbPages: Int) {
        MLog.d("showReaderPage loadComplete")
        EventReporter.report("open-pdf-time",
            mapOf("url" to pdfProtocol.previewUrl,
                "time" to (System.currentTimeMillis() - downloadStartTime)))
        refreshPptPanel()

        // Must be set before updateFileStatusViews, which shows the mode buttons only once loading
        // has finished.
        isDownloading2 = true
        saveReadPage(mBinding.pdfView.pageCount)
        TimerLogUtils.logStep("success loadFile")
        TimerLogUtils.logTotalTime()
        mBinding.ivMore.show()
        updateFileStatusViews()

        val map = mBinding.pdfView.tableOfContents
        treeNodes.clear()
        buildTree(treeNodes,map,1)

        val content = mBinding.pdfView.getCurrentPageText(currentPage2)
        // The highlight query runs only outside the bookshelf and when the highlight preference is
        // on. An empty pageLabel is sent as "0".
        if (!isFromBookshelf && AppPreferences.keyHighlight) {
            if (docTitle.isNullOrEmpty()) {
                docTitle = null
            }
            val page = pageLabel.takeIf { it.isNotEmpty() } ?: "0"
            mViewModel.queryPdfHighlight(page, originIndex, content!!, docTitle)
        }
        // Waits 1 s in slide mode and 0.5 s otherwise before positioning. It then records the
        // one-based page and sets isInitialPageShown, which turns on recording in onPageChanged.
        lifecycleScope.launch {
            delay(if (isSlideMode()) {
                1000L
            } else {
                500L
            })
            if (isFromBookshelf) {
                // A saved record for the same start page restores the exact offsets and zoom, with
                // a toast when not in reading mode; otherwise the view jumps to the start page.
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

            mViewModel.recordPage(currentPage2 + 1, pdfProtocol.topicId)
            isInitialPageShown = true
        }
    }

    // 弹出设置弹窗
    fun showPdfSettingDialog(showSetting: Boolean? = null) {
        // A null showSetting is sent as true; the bottom more button passes false.
        val bundle = Bundle().apply {
            putSerializable("data", pdfProtocol)
            putBoolean("isInBookshelf", mViewModel.bookInfo != null)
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
            // Volume keys page the web reader only while reading mode is on and currentPage is
            // within range. Otherwise the key falls through to the default handling.
            KeyEvent.KEYCODE_VOLUME_UP -> if (isLoadingChat && currentPage > 0) {
                changePage("prev")
                return true
            }

            KeyEvent.KEYCODE_VOLUME_DOWN -> if (isLoadingChat && currentPage < mBinding.pdfView.pageCount) {
                changePage("next")
                return true
            }

        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * After a rotation the search keyword is highlighted again once the view has re-laid out (500
     * ms). The latest highlight keyword from replayCache is searched on currentPage2, and any
     * selection is dropped.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val searchKey = mBinding.etTitle.text.toString().trim()
        if (searchKey.isNotEmpty()) {
            mBinding.pdfView.postDelayed(
                { highlightPdfText(searchKey) }, 500
            )
        }
        val keyword = mViewModel.highlightStates.replayCache.firstOrNull()
        if (!keyword.isNullOrEmpty()) {
            mBinding.pdfView.searchText(keyword, currentPage2)
        }
        mBinding.pdfView.clearSelection()
    }

    override fun onPageChanged(page: Int, pageCount: Int) {
        currentPage = page
        // Until loadComplete's delayed jump finishes, a page change only updates currentPage.
        // After that, each change also emits and records the one-based page.
        if (isInitialPageShown) {
            lifecycleScope.launchJob {
                EmitUnitJob(this@MetaPdfActivity).run()
            }
            mViewModel.recordPage(page + 1, pdfProtocol.topicId)
        }
    }

    /**
     * Page render errors only show their message; loading goes on for the other pages.
     */
    override fun onPageError(page: Int, error: Throwable?) {
        ToastUtils.show(error?.message)
    }

    // 跳转回到书架
    fun jumpToBookshelfPage() {
        // Emits the jump request, clears the session and opens the main screen on the bookshelf
        // tab with this book's id.
        lifecycleScope.launchJob { appViewModel.jumpBookshelfFlow.emit(true) }
        SessionManager.clear()
        MainServiceProvider.toMain(this, 2, bookId = mViewModel.bookInfo?.id)
    }

    fun jumpToVideoPage() = lifecycleScope.launchJob {
        // Uses the protocol's topic id, otherwise looks one up by the status's parent id. With
        // neither, nothing opens.
        val topicId = if (!pdfProtocol.topicId.isNullOrEmpty()) {
            pdfProtocol.topicId
        } else {
            val parentId = pdfProtocol.fileStatus?.parentId
            if (parentId.isNullOrEmpty()) {
                ""
            } else {
                showLoading("")
                val data = TopicHelper.getKnowledgeById(parentId)
                // If the job was cancelled during the lookup, it returns before touching the UI.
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
        // Hides the download and lock views, then builds a content URI so that size, name and
        // rendering all use the same URI.
        mBinding.clDownload.gone()
        mBinding.clLock.gone()
        fileUri = mActivity?.let { buildShareUri(it, file) }
        fileUri?.let {
            val fileInfo = mViewModel.getFileSize(this@MetaPdfActivity, it)
            fileSize = fileInfo.first
            fileName = fileInfo.second
        }
        // A failed load deletes the file and clears its downloaded flag, so the next visit
        // downloads again. It also reports the failure and closes the activity.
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

    fun updateFileStatusViews() = pdfProtocol.fileStatus?.run {
        // Nothing shows until loading finishes. Reading mode appears for non-video files, the
        // video button for video, and lecture mode shows either the speak icon or the first-time
        // button.
        if (isDownloading2) {
            if (readMode == true && !isVideo()) {
                mBinding.ivReader.show()
            }
            if (isVideo()) {
                mBinding.ivVideo.show()
            }
            if (pptMode == true) {
                if (!AppPreferences.firstEnterPDF) {
                    mBinding.ivSpeak.show()
                } else {
                    mBinding.btnFirstPpt.show()
                }
            }
        }
    }

    /**
     * Rebuilds the hit list from the view's search records and selects the hit nearest the current
     * page.
     */
    fun updateSearchResults() {
        try {
            // Works on a copy of the records so the view can keep updating its own map while this
            // runs.
            val searchDocRecords =
                mBinding.pdfView.searchRecords.clone() as HashMap<Int, SearchRecord>
            setNavButtonsEnabled(searchDocRecords.isNotEmpty())
            mBinding.tvSearchCount.show()

            searchResults.clear()
            if (searchDocRecords.isEmpty()) {
                mBinding.tvSearchCount.text = "0/0"
                return
            }

            // Hits from all pages are flattened and sorted by FieldComparator before the nearest
            // one is chosen.
            val values = searchDocRecords.values.filter { it.items != null }
            val resultItems = mutableListOf<SearchRecordItem>()
            values.forEach {
                resultItems.addAll(it.items as ArrayList<SearchRecordItem>)
            }
            val sortItems = resultItems.sortedWith(FieldComparator<SearchRecordItem>())
            searchResults.addAll(sortItems)

            // 从当前页向后查找有匹配结果的页，到末页后再从当前页的前一页向前查找
            var curPage = mBinding.pdfView.currentPage
            // The scan goes forward from the current page to the end, then backward from the page
            // before it. For example, on page 5 of 10 with hits on 2 and 8 it picks the first hit
            // on 8; with hits only on 2 it picks the last hit on 2.
            var reach = 1
            var pageResultItems: SearchRecordItem? = null
            while (curPage >= 0) {
                if (searchDocRecords[curPage]?.items as? ArrayList<SearchRecordItem> == null) {
                    curPage += reach
                    if (curPage >= mBinding.pdfView.getPageCount()) {
                        curPage = mBinding.pdfView.currentPage - 1
                        reach = -1
                    }
                } else {
                    val resultItems = searchDocRecords[curPage]?.items as? ArrayList<SearchRecordItem>
                    if (resultItems != null) {
                        // Going forward takes the page's first hit; going backward takes its last,
                        // the one nearest to where the reader is.
                        val item = if (reach > 0) resultItems.first() else resultItems.last()
                        pageResultItems = item
                        break
                    }
                }
            }
            if (null == pageResultItems) {
                // do nothing
            } else {
                // The hit's own index field becomes selectedIndex and is used to index
                // searchResults.
                selectedIndex = pageResultItems.index
                jumpToSearchResult(selectedIndex)
            }
        } catch (e: Throwable) {
            AppLogger.error(e)
        }
    }

    fun shareFile(file: File?) {
        // A null file only shows a toast. Otherwise the file is offered to other apps through a
        // chooser.
        AppLogger.debug("openFile=$file")
        if (null != file) {
            val shareIntent = Intent(Intent.ACTION_SEND)
            // This authority is built from the package name, and the read grant lets the chosen
            // app open the URI.
            val authority = this.packageName + ".fileProvider"
            shareIntent.putExtra(
                Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                    this, authority, file
                )
            )
            shareIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            shareIntent.type = "*/*"
            val chooserIntent =
                Intent.createChooser(shareIntent, ResourceUtils2.getString(StringRes.openWith))
            // The chooser starts only if some activity can handle it; otherwise a toast says that
            // no app was found.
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
        // Serialises the request with GsonExt and calls the page's PostMessage function; the
        // script's result is ignored.
        val wvReader: WebView = mBinding.wvReader
        val script = "PostMessage(" + GsonExt.createGson(true).toJson(req) + ")"
        AppLogger.log(script)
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
            // Runs on the web view's JavaScript thread, so UI work is launched on lifecycleScope.
            // Messages are ignored while reading mode is off.
            if (isLoadingChat) {
                AppLogger.log("postMessage $message")
                // Messages are JSON with a type string and an optional value object. Unknown types
                // do nothing.
                val jsonObject = JSONObject(message)
                val type = jsonObject.optString("type")
                val value = jsonObject.optJSONObject("value")
                when (type) {
                    "pageFinished" -> {
                        // Marks the web page as loaded, so later openings re-send page and mode
                        // instead of reloading.
                        hasHtmlContent = true
                    }

                    "togglePageIndicator" -> {
                        // The boolean state from the page goes to RestoreStateJob.
                        value?.optBoolean("state")?.let {
                            lifecycleScope.launch(block = RestoreStateJob(this@MetaPdfActivity, it))
                        }
                    }

                    "changePage" -> {
                        // The page number the web reader reports goes to ScrollToPageJob.
                        value?.optInt("page")?.let {
                            lifecycleScope.launch(block = ScrollToPageJob(this@MetaPdfActivity, it))
                        }
                    }

                    "onMenuExplainClick" -> {
                        // Empty strings are skipped for explain, translate and copy; the text
                        // comes from the value's own value field.
                        value?.optString("value")?.let {
                            if (it.isNotEmpty()) {
                                lifecycleScope.launch { explainSelection(this@MetaPdfActivity, it) }
                            }
                        }
                    }
                    "onMenuTranslateClick" -> {
                        value?.optString("value")?.let {
                            if (it.isNotEmpty()) {
                                lifecycleScope.launch { showTranslationFor(this@MetaPdfActivity, it) }
                            }
                        }
                    }
                    "onMenuCopyClick" -> {
                        value?.optString("value")?.let {
                            if (it.isNotEmpty()) {
                                lifecycleScope.launch { copyTextAndToast(this@MetaPdfActivity, it) }
                            }
                        }
                    }
                    "onIndicatorClick" -> {
                        // The page indicator tap opens the page jump dialog on the main thread.
                        lifecycleScope.launch { showPageJumpDialog(this@MetaPdfActivity) }
                    }
                    "showImageViewer"->{
                        // Image taps open the preview with a no-animation transition.
                        value?.optString("src")?.let {
                            if (it.isNotEmpty()) {
                                MainServiceProvider.toImagePreview(this@MetaPdfActivity, it, options = ActivityOptionsCompat.makeCustomAnimation(
                                    this@MetaPdfActivity, 0, 0).toBundle(), fromWeb = true)
                            }
                        }
                    }
                    "needLogin"->{
                        // Acts only when no user is signed in; ClearSelectionJob runs on the main
                        // thread.
                        if(!LoginServiceProvider.isLogin()){
                            lifecycleScope.launch(Dispatchers.Main, block = ClearSelectionJob(this@MetaPdfActivity))
                        }
                    }
                    "showTranslateBtn" ->{
                        // Marks translation as available for the more-menu sheet.
                        isDownloading = true
                    }
                }
            }
            // Makes the try branch Unit. Any error from parsing or dispatch is logged and
            // swallowed, so no exception goes back into the web view.
            Unit
        } catch (e: Throwable) {
            AppLogger.logError("postMessage error", e)
        }
    }
}

/** The PPT panel counts as swiped open while it sits off its place; closing puts it back. */
private fun View.isOpen(): Boolean = translationX != 0f
/**
 * Without animation translationX is set straight to 0, which bindPptPanel relies on before it
 * shows the panel; with animation it slides back.
 */
private fun View.close(animate: Boolean) {
    if (animate) animate().translationX(0f) else translationX = 0f
}
