package com.dalrarix.main.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.dalrarix.common.model.BaseH5Req
import com.dalrarix.common.model.Search
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.common.provider.MainServiceProvider
import com.dalrarix.common.utils.PermissionUtils
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.common.utils.ShareHelper
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.common.viewmodel.GlobalPlayerState
import com.dalrarix.common.viewmodel.PptViewModel
import com.dalrarix.framework.base.BaseMvvmActivity
import com.dalrarix.framework.ext.setImageTintRes
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.StatusBarUtil
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.R
import com.dalrarix.main.adapter.ColorPickerAdapter
import com.dalrarix.main.adapter.ReaderSizeAdapter
import com.dalrarix.main.bean.PageReq
import com.dalrarix.main.bean.ThemeReq
import com.dalrarix.main.bean.TranslateModeReq
import com.dalrarix.main.bean.TreeNodeData
import com.dalrarix.main.databinding.ActivityMetaPdfBinding
import com.dalrarix.main.ui.dialog.PdfSettingSheet
import com.dalrarix.main.ui.service.PptPlayerService
import com.dalrarix.main.ui.service.VideoPlaybackService
import com.dalrarix.main.utils.PlaybackLogic
import com.dalrarix.main.viewmodel.PdfViewModel
import com.dalrarix.main.viewmodel.SearchViewModel
import com.dalrarix.network.model.BaseFlatResponse
import com.dalrarix.network.model.PdfProtocol
import com.dalrarix.network.model.RenameBookReq
import com.dalrarix.network.params.FileContent
import com.dalrarix.network.params.PptData
import com.dalrarix.network.params.RenameFileReq
import com.vivlio.android.pdfium.PdfDocument
import api.ApiClient
import common.R as CommonR
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener as PageChangeCallback
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener as PdfLoadListener
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener as PdfPageListener
import logging.AppLogger
import java.io.File

class MetaPdfActivity : BaseMvvmActivity<ActivityMetaPdfBinding, PdfViewModel>(), PdfLoadListener,
    PdfPageListener, PageChangeCallback {

    var playJob: Job? = null
    var downloadStartTime = 0L
    var fileContent: FileContent? = null
    var isFirstLoad = false
    private var isLoadingChat: Boolean = false
    private var hasHtmlContent: Boolean = false
    private var isDownloading: Boolean = false
    var cachedFileSize = 0L
    var fileUri: Uri? = null
    lateinit var pdfProtocol: PdfProtocol
    val treeNodes = mutableListOf<TreeNodeData>()
    var bookId = "";var bookUrl = "";var fileName = ""
    var lastUrl: String = ""
    var lastPdfId: String = "";
    var topicName: String = ""
    var lastDocId: String = ""
    var fontSize: String? = null
    var bgColor: String? = null
    var isBgDark: Boolean = false

    private val appViewModelLazy = viewModels<AppViewModel>()
    private val appViewModel by appViewModelLazy

    private val mSearchViewModel by viewModels<SearchViewModel>()

    val fileLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    val colorPickerAdapter = ColorPickerAdapter()
    val readerSizeAdapter = ReaderSizeAdapter()
    val optionItems = mutableListOf<Pair<String, Boolean>>()
    val bgColors = mutableListOf<String>()

    fun applyBackgroundTheme(bgColor: String, isBgDark: Boolean): ActivityMetaPdfBinding = mBinding.apply {
        val color = Color.parseColor(bgColor)
        // From API 35 the window draws behind the status bar, so the root background supplies its
        // color and only the icon appearance is set.
        if (Build.VERSION.SDK_INT >= 35) {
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
        val textColor = if (isBgDark) R.color.title_text_on_dark else R.color.title_text_on_light
        tvTitle.setTextColor(ResourceUtils2.getColor(textColor))
        listOf(ivBack, ivMore).forEach { it.setImageTintRes(textColor) }
        ivReader.setImageTintRes(if (this@MetaPdfActivity.isBgDark) CommonR.color.reader_icon_active else R.color.reader_icon)
        updateSpeakIcon()
    }

    // 授权微信读取分享的文件
    private fun buildShareUri(context: Context, file: File?): Uri? {
        // A null or missing file yields null, and a file outside the provider's configured paths
        // makes getUriForFile throw, which also yields null.
        if (file != null && file.exists()) {
            val uri = try {
                FileProvider.getUriForFile(context, "com.dalrarix.fileProvider", file)
            } catch (e: Exception) {
                return null
            }
            // Read access is granted only to this one package and only for this URI.
            context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            return uri
        }
        return null
    }

    fun setReaderShown(show: Boolean) {
        // Persisted per document id, so pdfProtocol must already be initialized.
        saveReaderShown(show)
        isLoadingChat = show
    }

    /**
     * Null when no share id is current, so callers must handle the absence of a PPT.
     */
    private val pptViewModel: PptViewModel?
        get() = if (PptGlobalState.getCurrentShareId().isEmpty()) null
        else ViewModelLocator.getViewModel(PptGlobalState.getCurrentShareId(), PptViewModel::class.java)

    private fun onTitleEditorAction(
        binding: ActivityMetaPdfBinding,
        activity: MetaPdfActivity,
        view: TextView,
        actionId: Int,
        event: KeyEvent?
    ): Boolean {
        // Only the search action is consumed; other IME actions return false and fall through to
        // default handling.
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

    private fun setupSettingSheet(sheet: PdfSettingSheet) {
        sheet.setReaderShown(isLoadingChat)
        sheet.setDownloading(isDownloading)
        // Translation is offered only while the reader is shown and HTML content is available.
        sheet.setTranslateEnabled(isLoadingChat && hasHtmlContent)
        sheet.setCurrentPage(getCurrentPage())
        // Rename is enabled when either book info or a file record exists, matching the branches
        // in renameBook.
        sheet.setRenameEnabled(mViewModel.getBookInfo() != null || fileContent != null)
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
        sheet.setOnSpeakClick { updateSpeakIcon() }
        sheet.setOnProgressClick { saveReadPage(getCurrentPage()) }
        sheet.setOnReaderSaved { saveReaderShown(it) }
        sheet.setOnStopClick { cancelPlayJob() }
        sheet.setOnLoginCheck { isLoggedIn() }
    }

    private fun handlePanelClick(playbackViewModel: GlobalPlayerState, isHandlePlay: Boolean) {
        // 10、11 为音视频播放源，其余按 PPT 处理
        if (playbackViewModel.getSourceType() == 10 || playbackViewModel.getSourceType() == 11) {
            val fileContent = playbackViewModel.data as? FileContent
            // Prefers the FileContent id and falls back to docId, so the running-service checks
            // below compare against the same file either way.
            val pdfId = if (fileContent != null) fileContent.id else playbackViewModel.docId
            if (isHandlePlay) {
                // Toggles the video service only when it is playing this same file with audio
                // enabled; otherwise the PPT service is checked next.
                if (VideoPlaybackService.isRunning && VideoPlaybackService.getFileId() == pdfId && VideoPlaybackService.isAudioEnabled) {
                    VideoPlaybackService.togglePlayPause()
                    return
                }
                if (PptPlayerService.isRunning && PptPlayerService.getVideoFileId() == pdfId) {
                    val intent = Intent(this, PptPlayerService::class.java)
                    intent.action =
                        if (PptPlayerService.isPlaying()) "action_pause" else "action_play"
                    // From Android O a started service is expected to go foreground, so the
                    // foreground variant is used there.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        startForegroundService(intent)
                    } else {
                        startService(intent)
                    }
                    return
                }
                // When data is not a FileContent, a play click on source types 10 and 11 launches
                // nothing.
                if (fileContent != null) {
                    // Type 11 reopens the video page at the saved position; other types go through
                    // PlaybackLogic.
                    if (playbackViewModel.getSourceType() == 11) {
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

            // A non-play click opens the video page only when data is a FileContent; otherwise
            // nothing happens.
            val videoInfo = playbackViewModel.data as? FileContent
            val protocol = videoInfo?.let {
                PdfProtocol.wrap(
                    it,
                    it.createTime ?: "",
                    playbackViewModel.getTitle()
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
            // Play and pause toggle the PPT voice in place only when the service runs in non-video
            // mode and the shared document is this one.
            if (isHandlePlay && PptPlayerService.isRunning && !PptPlayerService.isVideoMode()) {
                if (PptGlobalState.getCurrentShareId() == pptInfo.docId) {
                    val pptVM =
                        ViewModelLocator.getViewModel(pptInfo.docId, PptViewModel::class.java)
                    if (pptVM.isAudioPlaying()) pptVM.stopCurrentVoice() else pptVM.resumePlayback()
                    return
                }
            }
            // Source type 5 is routed by sessionType: 5 opens the chat, any other value opens
            // search info.
            if (playbackViewModel.getSourceType() == 5) {
                if (pptInfo.sessionType == 5) {
                    SearchChatActivity.launch(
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
        // Returns early only when the same document already has live collectors; otherwise the old
        // job is cancelled first, so an empty docId still tears down the previous panel's
        // collectors.
        if (docId == lastPdfId && playJob?.isActive == true) {
            return
        }
        cancelPlayJob()
        if (docId.isEmpty()) return
        // Recorded only after the empty check, so an empty docId never replaces the last real one.
        lastPdfId = docId

        val viewModel = ViewModelLocator.getViewModel(docId, PptViewModel::class.java)

        // 同步初始 UI 状态
        mBinding.clPptPanel.apply {
            ivPlay.setImageResource(if (viewModel.isAudioPlaying()) R.drawable.ic_panel_pause else R.drawable.ic_panel_play)
            // -1 means no saved progress, and the bar then starts at 0.
            val savedProgress = viewModel.getProgressPercent().takeIf { it != -1 }
            pbPlay.setProgress(if (savedProgress == null) 0 else savedProgress, false)
        }
        playJob = lifecycleScope.launch {
            launch {
                viewModel.audioPlaying.collect {
                    mBinding.clPptPanel.ivPlay.setImageResource(if (it) R.drawable.ic_panel_pause else R.drawable.ic_panel_play)
                }
            }
            launch {
                viewModel.playbackState.collect {
                    if (it is com.dalrarix.main.voice.AudioPlaybackState.Playing) {
                        // max is set before progress on each update so the position is scaled
                        // against the current total.
                        mBinding.clPptPanel.pbPlay.max = it.totalSeconds
                        mBinding.clPptPanel.pbPlay.setProgress(it.currentSeconds, true)
                    } else if (it is com.dalrarix.main.voice.AudioPlaybackState.Completed) {
                        // Resets the stored progress after playback completes, so the next open of
                        // this document shows it from the start.
                        viewModel.saveProgress(0)
                    }
                }
            }
            launch {
                viewModel.trackedProgress.collect {
                    highlightPdfText(it.text)
                }
            }
        }
    }

    private fun highlightPdfText(text: String) {
        mBinding.pdfView.searchText(text)
    }

    fun changeTheme() {
        sendMessageToWeb(BaseH5Req("changeTheme", ThemeReq(fontSize, bgColor)))
    }

    fun changeTranslateMode() {
        sendMessageToWeb(BaseH5Req("changeTranslateMode", TranslateModeReq(getCurrentPage())))
    }


    fun changePage(pageNumber: Any?) {
        sendMessageToWeb(BaseH5Req("changePage", PageReq(pageNumber)))
    }

    fun saveReadPage(page: Int) {
        // The key is per document, for example "has_read_file_42" for id 42; pdfProtocol being
        // uninitialized throws here.
        MmkvStore.putInt("has_read_file_${pdfProtocol.id}", page)
    }

    fun saveReaderShown(show: Boolean) {
        MmkvStore.putBoolean("reader_show_${pdfProtocol.id}", show)
    }

    fun shareFile() {
        ShareHelper.share(
            this, mViewModel.getShareUrl(), pdfProtocol.title,
            imageUrl = mViewModel.getShareImage()
        )
    }

    fun requestStoragePermission() { // 申请存储权限
        PermissionUtils.requestPermissions(
            this,
            listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
            exportToDownloads()// 权限获取后执行导出
        }
    }

    fun renameBook(name: String): Job = lifecycleScope.launch {
        showLoading("")
        var resp: BaseFlatResponse? = null
        val info = mViewModel.getBookInfo()
        // Bookshelf entries with book info rename the book first; internal files or file records
        // rename the file; otherwise book info alone renames the book.
        if ((pdfProtocol.from == "bookshelf" && info != null)) {
            resp = ApiClient.api.renameBook(info.id, RenameBookReq(name))
        } else if (pdfProtocol.internalFile || fileContent != null) {
            // With no file record the id sent is the empty string.
            val fileResp = ApiClient.api.renameFile(fileContent?.id ?: "", RenameFileReq(name))
            // The file response is copied into a BaseFlatResponse so both branches share the
            // success and error handling below.
            resp = BaseFlatResponse().apply {
                errCode = fileResp.errCode
                errMsg = fileResp.errMsg
            }
        } else if (info != null) {
            resp = ApiClient.api.renameBook(info.id, RenameBookReq(name))
        }
        dismissLoading()
        // When no branch matched, resp stays null and no toast is shown.
        resp?.apply {
            if (isCodeSuc()) {
                showToast(ResourceUtils2.getString(CommonR.string.rename_success))
                mBinding.tvTitle.text = name
                pdfProtocol.title = name
                mViewModel.setTitle(name)
                // Book info is re-queried so it reflects the new name.
                mViewModel.queryBookInfo(pdfProtocol.bookUrl)
            } else {
                // An empty server message falls back to the generic failure text.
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
        items.forEach { item ->
            AppLogger.log(item.title)
            // 创建当前节点
            val node = TreeNodeData().apply {
                name = item.title
                // pageIdx is narrowed to Int for the tree node.
                pageNum = item.pageIdx.toInt()
                treeLevel = level
                expanded = false
            }

            // 添加到当前层级
            rootList.add(node)

            // 如果有子节点，递归处理
            if (item.children != null && !item.children.isNullOrEmpty()) {
                val subSet = ArrayList<TreeNodeData>()
                node.subset = subSet
                // Children sit one level deeper; for example the children of a level 0 item get
                // level 1.
                buildTree(subSet, item.children, level + 1)
            }
        }
    }
}
