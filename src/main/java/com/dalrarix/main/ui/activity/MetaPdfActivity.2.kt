package com.dalrarix.main.ui.activity

import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.RectF
import android.net.Uri
import android.view.MotionEvent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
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
import com.dalrarix.main.bean.TreeNodeData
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

class MetaPdfActivity : BaseMvvmActivity<ActivityMetaPdfBinding, PdfViewModel>(), PdfLoadListener, PdfPageListener,
    PageChangeCallback {

    companion object {
        const val TOPIC = "topic"
        const val BOOKSHELF = "bookshelf"
        const val SLIDE = "slide"
        const val SEARCH = "search"
    }

    private var currentPage = 0
    private lateinit var pdfProtocol: PdfProtocol
    private var emitOnScroll: Boolean = false
    private var fileSize: Long = 0L
    private var pageRecord: PdfPageRecord? = null
    private var fileName = ""
    private var fileUri: Uri? = null
    private var fileContent: FileContent? = null
    private var docTitle: String? = null
    private var displayPage = 0
    private var pageIndex = 0
    private var isToolbarVisible: Boolean = true
    private var isLoadingChat: Boolean = false

    private var topicName: String = ""
    private var bookId: String = ""
    private var bookUrl: String = ""
    private var pageLabel =""
    private var isFirstLoad = false

    private var originIndex :Int = 0
    private val searchResults = CopyOnWriteArrayList<SearchResultItem>()
    private var selectedIndex = -1

    private val appViewModel: AppViewModel by lazy {
        AppViewModelProvider()
    }
    private val pageViewModel: TopicViewModel by lazy {
        ViewModelProvider(this)[TopicViewModel::class.java]
    }
    private val searchViewModel: SearchViewModel by lazy {
        ViewModelProvider(this)[SearchViewModel::class.java]
    }
    private val fileLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
    }

    private val treeNodes = mutableListOf<TreeNodeData>()

    private var loadJob: Job? = null
    private var playJob: Job? = null
    private var playingDocId = ""

    private var isDownloading: Boolean = false
    private var lastPdfId = ""

    private var eventFlow: MutableSharedFlow<Unit> = MutableSharedFlow()
    private var isCacheDownloading = false
    private var isRestored = false
    private var downloadStartTime = 0L
    private var cachedFileSize = 0L
    private var searchKeyword = ""
    private var selectedText = ""

    private var fontSize: String = AppPreferences.readerFontSize
    private var bgColor: String = AppPreferences.readerBgColor
    private var isBgDark: Boolean = AppPreferences.readerDarkText

    /** 颜色选择器适配器。 */
    private val colorAdapter: ColorPickerAdapter = ColorPickerAdapter().apply {
        setOnColorSelected { color, isDark ->
            bgColor = color
            isBgDark = isDark
            // Both preferences are written before the theme is reapplied, so a restart shows the
            // same choice.
            AppPreferences.readerBgColor = bgColor
            AppPreferences.readerDarkText = isBgDark
            applyBackgroundTheme()
            changeTheme()
        }
    }

    private val sizeAdapter: ReaderSizeAdapter = ReaderSizeAdapter().apply {
        setOnSizeSelected { size ->
            fontSize = size
            // The size is persisted before changeTheme runs, so the next launch starts with it.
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

    private val allowedTypes = listOf(
        AppUtils.getString(Strings.allowedTypePrimary),
        AppUtils.getString(Strings.allowedTypeSecondary),
        AppUtils.getString(Strings.allowedTypeTertiary),
    )


    private fun pushPptState(pptViewModel: PptViewModel) {
        // sourceType 10、11 为视频
        val isVideo = pptViewModel.pptData.sourceType == 10 ||
                pptViewModel.pptData.sourceType == 11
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
            else (pptViewModel.progressPercent.takeIf { it != -1 } ?: 0),
            data = (if (isVideo) pptViewModel.pptData.pdfProtocol?.fileContent else null)
                ?: pptViewModel.pptData
        )
        appViewModel.setPlayerState(state)
    }

    /**
     * This can be called repeatedly, and a null or finished job is fine. playingDocId is reset in
     * every case.
     */
    private fun cancelPlayJob() {
        if (playJob?.isActive == true) {
            playJob?.cancel()
        }
        playJob = null
        playingDocId = ""
    }

    private fun saveTransMode(mode: Int) {
        // The mode is stored per document id. This needs pdfProtocol to be initialised first,
        // otherwise the lateinit access throws.
        MmkvStore.put("reader_trans_mode_" + pdfProtocol.id, mode)
    }

    /**
     * If either playback service is already running, nothing is pushed from here. Otherwise the
     * state is pushed once now and again on every playing or progress emission. Each call adds two
     * more collectors, which live until the lifecycle scope ends.
     */
    private fun observePptPlayer() {
        if (VideoPlaybackService.isRunning()) {
            return
        }
        if (PptPlayerService.isRunning()) {
            return
        }
        val pptViewModel = currentPptViewModel() ?: return
        pushPptState(pptViewModel)
        lifecycleScope.launch {
            pptViewModel.playingFlow.collect { pushPptState(pptViewModel) }
        }
        lifecycleScope.launch {
            pptViewModel.progressFlow.collect { pushPptState(pptViewModel) }
        }
    }

    private fun onLinkTap(event: PdfLinkEvent) {
        event.link?.uri?.let { uri ->
            WebViewActivity.start(this, uri, "")
        }
    }

    private fun onPdfTouch(event: MotionEvent): Boolean {
        // The toolbar toggles only while the search bar is gone. Returning false leaves the touch
        // unconsumed, so the view still handles it.
        if (isGone(mBinding.searchBar) && (mBinding.pdfView.currentPage > 0 || !isToolbarVisible)) {
            isToolbarVisible = !isToolbarVisible
            setToolbarVisible(isToolbarVisible)
        }
        AppUtils.hideKeyboard(mBinding.etTitle)
        return false
    }

    private fun onPageScroll(page: Int, positionOffset: Float) {
        // Each scroll callback launches its own coroutine to emit. A MutableSharedFlow built with
        // no replay or buffer drops the emission when nothing is collecting.
        if (emitOnScroll) {
            lifecycleScope.launch { eventFlow.emit(Unit) }
        }
        // The toolbar comes back once a scroll settles at offset 0.
        if (!isToolbarVisible && positionOffset == 0f) {
            isToolbarVisible = true
            setToolbarVisible(true)
            mBinding.pdfView.scrollHandle.show()
        }
    }

    private fun onTextSelected(text: String?, rect: RectF) {
        AppLogger.log("PDF onSelection:" + text)
        // A null or empty selection always hides the translate button. Otherwise
        // shouldHideTranslate decides.
        setGone(
            mBinding.tvTrans,
            if (text.isNotNullOrEmpty()) shouldHideTranslate(text!!) else true
        )
    }

    private fun requireLogin(action: () -> Unit) {
        LoginUtil.login(this) { action() }
    }

    private fun onBottomBarAnimate(animator: ValueAnimator) {
        mBinding.clBottomBar.translationY = animator.animatedValue as Float
    }

    private fun showExplain(text: String) {
        val count = MmkvStore.get("searchCount", 0) as Int
        val limit = MmkvStore.get("searchCount_net", 0) as Int
        // 未登录时按次数限制，超出后要求登录
        if (!LoginServiceProvider.isLogin()) {
            if (count >= limit) {
                // Login re-enters showExplain from its callback, so the count and login checks run
                // again.
                requireLogin { showExplain(text) }
                return
            }
            // The counter only grows when the dialog is shown without login. Logged-in use never
            // touches it.
            MmkvStore.put("searchCount", count + 1)
            trackEvent("PDFPageClickExplain", mapOf("text" to text, "_id" to pdfProtocol.id))
            PdfExplainDialog.newInstance(text).show(supportFragmentManager)
        } else {
            PdfExplainDialog.newInstance(text).show(supportFragmentManager)
        }
    }

    private fun bindPptPanel(state: GlobalPlayerState) {
        with(mBinding.clPptPanel) {
            val ctx = root.context
            // A finishing host activity skips binding, so no Glide load or listener is started
            // against it.
            if (ctx is Activity && ctx.isFinishing) return
            tvTitle.text = state.title
            if (state.sourceType == 10 || state.sourceType == 11) {
                // The video path stops any pending playJob and clears playingDocId before showing
                // the video state.
                cancelPlayJob()
                gone(tvAuthor)
                Glide.with(ctx).load(buildGlideUrl(state.coverUrl))
                    .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(dp(4))))
                    .into(ivCover)
                // The play icon is set even while loading, although the button stays hidden until
                // loading ends.
                ivPlay.setImageResource(if (state.isPlaying) DrawableIds.playingIcon else DrawableIds.pausedIcon)
                if (state.isLoading) {
                    // 加载中：转圈不显示按钮
                    pbPlay.isIndeterminate = true
                    gone(ivPlay)
                } else {
                    // 显示按钮 + 播放进度
                    pbPlay.isIndeterminate = false
                    show(ivPlay)
                    // The data may hold a FileContent, a PptData or a PdfProtocol. The first cast
                    // that yields a FileContent wins. With none of them, duration and position
                    // fall back to 0.
                    val fileContent = (state.data as? FileContent)
                        ?: (state.data as? PptData)?.pdfProtocol?.fileContent
                        ?: (state.data as? PdfProtocol)?.fileContent
                    val duration = fileContent?.duration ?: 0L
                    val pos = fileContent?.lastPlayPosition ?: 0L
                    // A zero or negative duration gives 0 here rather than dividing by it. For
                    // example, a position of 30000 over a duration of 120000 gives 25.
                    val pct = if (duration > 0) (pos * 100f / duration).toInt() else 0
                    pbPlay.progress = pct
                }
            } else {
                show(tvAuthor)
                tvAuthor.text = state.author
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
                // An empty docId skips the view-model lookup. The icon and progress then keep
                // whatever the panel last showed.
                if (state.docId.isNotEmpty()) {
                    val pptViewModel = ViewModelLocator.instance.get(state.docId, PptViewModel::class.java)
                    ivPlay.setImageResource(if (pptViewModel.isAudioPlaying()) DrawableIds.playingIcon else DrawableIds.pausedIcon)
                    pbPlay.setProgress(pptViewModel.progressPercent.takeIf { it != -1 } ?: 0, false)
                }
            }

            // These listeners capture this state. Binding again replaces them, so clicks always
            // act on the latest state.
            clContent.setOnThrottledClick {
                handlePanelClick(state, isPlayClick = false)
            }
            flPlay.setOnThrottledClick {
                handlePanelClick(state, isPlayClick = true)
            }
            flPlaylist.setOnThrottledClick {
                // The playlist needs login. When logged out, the same dialog is opened from the
                // login callback.
                if (isLoggedIn()) {
                    PptPlaylistDialog({ updatePptPanelUi() })
                        .show(supportFragmentManager, "PptPlaylistDialog")
                } else {
                    requireLogin {
                        PptPlaylistDialog({ updatePptPanelUi() })
                            .show(supportFragmentManager, "PptPlaylistDialog")
                    }
                }
            }
            // Closing clears the stored playback, resets the shared player state and stops both
            // services. The video service is stopped only when it is running.
            flClose.setOnThrottledClick {
                lifecycleScope.launch { PptPlayerService.clearLastPlayback() }
                appViewModel.stopPlayback()
                if (VideoPlaybackService.isRunning()) VideoPlaybackService.stop(this@MetaPdfActivity)
                PptPlayerService.stop(this@MetaPdfActivity)
                cancelPlayJob()
            }
            // The panel is closed without animation before it is shown again, so it reappears in
            // its closed position.
            if (mBinding.clPptPanel.root.isOpen()) {
                mBinding.clPptPanel.root.close(false)
            }
            mBinding.clPptPanel.root.tag = true
            show(mBinding.clPptPanel.root)
            updatePptPanelUi()
        }
    }
}
