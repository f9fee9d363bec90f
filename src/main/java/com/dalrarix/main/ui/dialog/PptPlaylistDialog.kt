/*
 * Shows a bottom-sheet playlist of recently read PPT entries, loads it page by page from the API,
 * and lets the user open, play, pause, multi-select, delete or clear entries. Adapter callbacks
 * lead into handleItemClick, handlePlayClick and showItemMenu. Playback goes either through a
 * PptViewModel keyed by PptGlobalState.currentShareId, or, for audio (sourceType 10) and video
 * (11) entries, through VideoPlaybackService, PptPlayerService, PlaybackLogic or
 * TopicVideoActivity. Each row's isPlaying, isLoading and progress flags are changed in place on
 * the adapter's data and redrawn with notifyItemChanged. Those flags are fed by the query result,
 * by PptViewModel flows and by AppViewModel.globalPlayerStateFlow, whose collectors start in
 * onResume and are cancelled in onPause.
 */
package com.dalrarix.main.ui.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalrarix.common.dialog.MessageDialog
import com.dalrarix.common.model.Search
import com.dalrarix.common.provider.MainServiceProvider
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.common.viewmodel.PptViewModel
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseFragmentDialog
import com.dalrarix.framework.ext.applyRecyclerDefaults
import com.dalrarix.framework.ext.currentValue
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.formatString
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setOnClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.LoadingUtils
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.ColorIds
import com.dalrarix.main.adapter.PptPlaylistAdapter
import com.dalrarix.main.databinding.DialogPptPlaylistBinding
import com.dalrarix.main.ui.activity.MetaPptActivity
import com.dalrarix.main.ui.activity.SearchChatActivity
import com.dalrarix.main.ui.activity.TopicVideoActivity
import com.dalrarix.main.ui.service.PptPlayerService
import com.dalrarix.main.ui.service.VideoPlaybackService
import com.dalrarix.main.utils.PlaybackLogic
import com.dalrarix.main.utils.QuoteUtils
import com.dalrarix.network.bean.AddQueryParamUtil
import com.dalrarix.network.model.DeletePptPlaylistReqV2
import com.dalrarix.network.model.PdfProtocol
import com.dalrarix.network.model.PptLastReadData
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import api.ApiClient
import res.ColorRes
import res.StringRes
import res.StringRes as StringResources
import drawable.DrawableBuilder
import coroutine.launchCoroutine
import theme.ThemeManager

/**
 * PPT 收听清单弹窗
 */
class PptPlaylistDialog(
    private val onDismissListener: (() -> Unit)? = null,
    private val sessionId: String? = null,
) : BaseFragmentDialog() {

    /**
     * Assigned in onCreateView, so initView, initData, queryPlaylist and the update helpers all
     * rely on running after that point.
     */
    private lateinit var binding: DialogPptPlaylistBinding
    /**
     * App-wide instance from the global locator. It supplies the delete-event flow and the global
     * player state, and refreshPlaylist is called on it after a clear or batch delete succeeds.
     */
    private val appViewModel: AppViewModel = ViewModelLocator.global.get(AppViewModel::class.java)

    /**
     * The adapter is built at construction, so its callbacks already point at this dialog's
     * handlers when initView attaches it to the RecyclerView. The data list it returns is the one
     * every handler mutates in place.
     */
    private val playlistAdapter = PptPlaylistAdapter().apply {
        onRootClick = { position, data -> handleItemClick(position, data) }
        onPlayClick = { position, data -> handlePlayClick(position, data) }
        onMoreClick = { data -> showItemMenu(data) }
    }

    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment reaches the created state. It is handed to
     * MainServiceProvider.toSearchInfo in openPptPage.
     */
    private val intentLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onActivityResultReceived(it)
        }

    // ==================== 状态管理 ====================

    private var page = 0

    /**
     * Collector jobs for the currently observed PptViewModel. observeViewModel cancels and clears
     * them before adding new ones, so at most one view model feeds row updates at a time.
     */
    private val viewModelJobs = mutableListOf<Job>()
    /**
     * The single collector of AppViewModel.globalPlayerStateFlow. It is replaced on each onResume
     * and cancelled in onPause.
     */
    private var globalStateJob: Job? = null

    /**
     * 获取当前 PPT 类型的 ViewModel（可能为 null）
     */
    private fun getPptViewModel(): PptViewModel? {
        // View models are stored per share id. stopPlayback resets this id to empty, so after a
        // stop this returns null until handlePlayClick starts another document.
        val docId = PptGlobalState.currentShareId
        if (docId.isEmpty()) return null
        return ViewModelLocator.keyed.get(docId, PptViewModel::class.java)
    }

    /**
     * Stops playback before asking the server to clear the list. On a successful response it
     * empties the adapter, refreshes the empty-state UI and notifies AppViewModel. On failure the
     * rows stay as they are.
     */
    private fun clearPlaylist() = lifecycleScope.launchCoroutine {
        stopPlayback()
        showLoading()
        val response = ApiClient.apiService().clearPptPlaylist()
        // If the lifecycle scope was cancelled while the request was in flight, this returns
        // before touching the binding or the adapter.
        if (!isActive) return@launchCoroutine
        hideLoading()
        if (response.isCodeSuc()) {
            playlistAdapter.clear()
            updateEmptyState()
            appViewModel.refreshPlaylist()
        }
    }

    /**
     * Deletes the given entries on the server by their entry id. Before that, it checks whether
     * one of them is the chapter now playing. For that check, explain entries are identified by
     * resultId and other entries by chapter id, the same keys findPlayingItem uses.
     */
    private fun deleteBatch(list: List<PptLastReadData>) {
        lifecycleScope.launchCoroutine {
            showLoading()
            val deleteIds = list.map { it.id }

            // 删除项包含当前播放的章节时，停止播放
            getPptViewModel()?.let { viewModel ->
                val targetIds = list.mapNotNull { data ->
                    if (data.isExplain) {
                        data.resultId
                    } else {
                        data.chapter?.id
                    }
                }
                // Playback stops before the request is sent when the view model's current chapter
                // id appears among the target ids. It does nothing when no PptViewModel is active.
                if (viewModel.chapterFlow.currentValue?.id in targetIds) {
                    stopPlayback()
                }
            }
            val response = ApiClient.apiService().deletePptPlaylistBatchV2(DeletePptPlaylistReqV2(deleteIds))
            if (!isActive) return@launchCoroutine
            hideLoading()
            if (response.isCodeSuc()) {
                val data = playlistAdapter.getData()
                // Walks backwards so each removeAt leaves the indices still to be visited
                // unchanged. For example, deleting rows 1 and 3 out of five removes row 3 first,
                // so row 1 still points at the same entry.
                for (i in data.indices.reversed()) {
                    val item = data[i]
                    if (item.id in deleteIds) {
                        playlistAdapter.removeAt(i)
                    }
                }

                // updateEmptyState also recomputes the bottom bar, so the delete button's count
                // and visibility follow the shrunken selection.
                updateEmptyState()
                appViewModel.refreshPlaylist()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_FRAME with theme 0 drops the default dialog frame, so the rounded top
        // background set in initView is the visible shape.
        setStyle(DialogFragment.STYLE_NO_FRAME, 0)
    }

    /**
     * Configures the window as a bottom-anchored sheet with a 50% dim behind it. Its height is set
     * later, in onStart.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // 允许点击外部关闭
            setCanceledOnTouchOutside(true)

            window?.apply {
                setWindowAnimations(BaseDialog.Animations.windowAnimationStyle())
                setGravity(Gravity.BOTTOM)
                addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                setDimAmount(0.5f) // 设置背景灰度为 50%
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the DialogFragment adds the returned root view itself.
        binding = DialogPptPlaylistBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    /**
     * Listens for removals reported elsewhere through AppViewModel, then loads the first page. The
     * event carries an isExplain flag that picks which key to compare: resultId for explain
     * entries, chapter id for the rest. Only the first matching row is removed.
     */
    override fun initData() {
        // 监听删除事件
        appViewModel.playlistDeleteFlow.onEach { (isExplain, deletedId) ->
            val data = playlistAdapter.getData()
            // 根据 isExplain 和 value 进行删除逻辑判断
            val index = data.indexOfFirst { item ->
                val itemId = if (isExplain) item.resultId else item.chapter?.id
                itemId == deletedId
            }

            // indexOfFirst returns -1 when nothing matches, which falls outside data.indices, so
            // an id not in the list is ignored.
            if (index in data.indices) {
                playlistAdapter.removeAt(index)
                updateEmptyState()
            }
        }.launchIn(lifecycleScope)

        queryPlaylist()
    }

    /**
     * Requests the page held in `page`, then overlays local playback state onto the returned rows
     * before they are shown, because the server data carries no live playing or progress values.
     * Page 0 replaces the list, and later pages are appended.
     */
    private fun queryPlaylist() {
        lifecycleScope.launchCoroutine {
            val response = ApiClient.apiService().queryPptPlaylistV2(page)
            if (!isActive) return@launchCoroutine
            val refreshLayout = binding.srlPlaylist
            when {
                // Finishes whichever spinner is active before the response is checked, so a failed
                // request still stops the refresh or load-more animation.
                refreshLayout.isLoading() -> refreshLayout.finishLoadMore()
                refreshLayout.isRefreshing() -> refreshLayout.finishRefresh()
            }

            val playData = response.data

            if (response.isSuc()) {
                // 从 PptViewModel 同步播放状态（如果可用）
                val viewModel = getPptViewModel()
                // Rows are matched against the active view model. Explain rows match on resultId.
                // Document rows must match both docId and the current chapter id. A matched
                // audio/video row reads VideoPlaybackService when it is running and
                // PptPlayerService otherwise, while other rows read the view model's audio state.
                viewModel?.let { vm ->
                    playData?.forEach { data ->
                        if (data.isExplain) {
                            val resultId = data.resultId
                            if (resultId != null && resultId == vm.pptData.resultId) {
                                data.isPlaying = vm.isAudioPlaying()
                                data.progress = vm.getProgressPercent()
                            }
                            // Acts as a continue: an explain row never falls through to the
                            // chapter comparison below.
                            return@forEach
                        }

                        val chapter = data.chapter
                        if (chapter != null && chapter.docId == vm.pptData.docId &&
                            chapter.id == vm.chapterFlow.currentValue?.id
                        ) {
                            data.isPlaying = if (data.sourceType == 10 || data.sourceType == 11) {
                                if (VideoPlaybackService.isRunning()) {
                                    VideoPlaybackService.isPlayingNow()
                                } else {
                                    PptPlayerService.isPlaying()
                                }
                            } else {
                                vm.isAudioPlaying()
                            }
                            data.progress = vm.getProgressPercent()
                        }
                    }
                }

                // 从 AppViewModel 同步音视频状态
                appViewModel.globalPlayerStateFlow.value?.let { state ->
                    playData?.forEach { data ->
                        if (data.sourceType == 10 || data.sourceType == 11) {
                            // Audio/video rows match the global player state by file id or by
                            // document docId. This pass runs after the view-model pass, so its
                            // isPlaying, progress and isLoading values win for rows matched by
                            // both.
                            val match = data.file?.id == state.docId || data.documentInfo?.docId == state.docId
                            if (match) {
                                data.isPlaying = state.isPlaying
                                data.progress = state.progress
                                data.isLoading = state.isLoading
                            }
                        }
                    }
                }

                // Replacing on page 0 covers both the first load from initData and a
                // pull-to-refresh, which resets page to 0.
                if (page == 0) {
                    playlistAdapter.setData(playData)
                } else {
                    playlistAdapter.addAll(playData)
                    // A null or empty later page is treated as the end of the list. Load-more
                    // stays off until onRefresh turns it back on.
                    if (playData.isNullOrEmpty()) {
                        binding.srlPlaylist.setEnableLoadMore(false)
                    }
                }
                updateEmptyState()
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initView(view: View, savedInstanceState: Bundle?) {
        binding.apply {
            root.background = DrawableBuilder.topRoundedDrawable(
                ResourceUtils2.getColor(ColorRes.dialogBackground),
                10.dp,
                10.dp
            )

            tvClear.background = DrawableBuilder.roundedDrawable(
                0,
                35.dp,
                ResourceUtils2.getColor(ColorRes.clearButtonStroke),
                1.dp
            )

            tvDelete.background = DrawableBuilder.roundedDrawable(
                ResourceUtils2.getColor(ColorIds.deleteButtonBackground),
                35.dp
            )

            // Drag-to-dismiss for the whole sheet. The sheet follows the finger downward only,
            // because coerceAtLeast(0f) blocks upward drags. On release it snaps back if moved
            // less than 10% of its height, and dismisses otherwise. With a height of 1000 px, an
            // 80 px drag snaps back and a 150 px drag dismisses.
            root.setOnTouchListener(object : View.OnTouchListener {
                private var startY = 0f
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> startY = event.rawY
                        MotionEvent.ACTION_MOVE -> {
                            val deltaY = event.rawY - startY
                            v.translationY = (deltaY).coerceAtLeast(0f)
                        }

                        MotionEvent.ACTION_UP -> {
                            if (v.translationY < v.height * 0.1f) {
                                v.animate().translationY(0f)
                            } else {
                                dismiss()
                            }
                        }
                    }
                    // Returning true consumes every event, so the root keeps receiving the MOVE
                    // and UP events that follow a DOWN.
                    return true
                }
            })

            // 选择管理
            tvSelect.setOnClick {
                // Edit mode cannot be entered on an empty list.
                val empty = playlistAdapter.getData().isEmpty()
                if (empty) {
                    return@setOnClick
                }

                // The label text itself records the mode. updateSelectionBar resets it to the
                // manage label whenever the list becomes empty, which keeps label and isEditMode
                // consistent.
                if (tvSelect.text == getString(StringRes.manageLabel)) {
                    tvSelect.text = getString(StringRes.doneLabel)
                    // notifyDataSetChanged redraws every row, since the mode changes how all of
                    // them render.
                    playlistAdapter.apply { isEditMode = true; notifyDataSetChanged() }
                } else {
                    tvSelect.text = getString(StringRes.manageLabel)
                    playlistAdapter.apply { isEditMode = false; notifyDataSetChanged() }
                }
                updateSelectionBar()
            }

            // 分页
            srlPlaylist.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                // Resets to the first page and turns load-more back on, in case an earlier empty
                // page had disabled it.
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    page = 0
                    srlPlaylist.setEnableLoadMore(true)
                    queryPlaylist()
                }

                // The page number is advanced before the query, and queryPlaylist appends that
                // page's rows.
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    page += 1
                    queryPlaylist()
                }
            })

            // 列表优化
            rvPlaylist.apply {
                // Declares that item changes do not alter the RecyclerView's own size, which lets
                // notifyItemChanged calls skip a full relayout.
                setHasFixedSize(true)
                adapter = playlistAdapter
                layoutManager = LinearLayoutManager(context)
                applyRecyclerDefaults()
            }

            // ItemTouchHelper
            ItemTouchHelper(PlaylistItemTouchCallback(playlistAdapter)).apply {
                // The touch callback is given the same adapter instance, so it works on the same
                // data list the dialog reads.
                attachToRecyclerView(rvPlaylist)
            }

            // 清空（先弹确认框）
            tvClear.setOnClick {
                // MessageDialog needs a host activity. Without one the click does nothing, and the
                // list is cleared only after the user confirms.
                val activity = getActivity() ?: return@setOnClick
                MessageDialog(activity)
                    .setTitleRes(StringResources.clearPlaylistTitle)
                    .setMessageRes(StringRes.clearPlaylistMessage)
                    .setConfirmTextColor(ResourceUtils2.getColor(ColorRes.confirmText))
                    .setOnConfirm { clearPlaylist() }
                    .setOnCancel { }
                    .show()
            }

            // 删除选中
            tvDelete.setOnClick {
                // updateSelectionBar shows tvDelete only while selectedCount > 0, so a visible
                // delete button has at least one selected row behind it.
                val selectedItems = playlistAdapter.getData().filter { it.isSelect }
                deleteBatch(selectedItems)
            }
        }
    }

    /**
     * 更新底部选择栏状态
     */
    private fun updateSelectionBar() {
        // Rebuilds the bottom bar from the adapter data. An empty list forces edit mode off and
        // hides the bar. Otherwise the clear button's width depends on the selection count, and
        // the delete button shows that count.
        binding.apply {
            val emptyData = playlistAdapter.getData().isEmpty()
            if (emptyData) {
                tvSelect.text = getString(StringRes.manageLabel)
                playlistAdapter.apply { isEditMode = false; notifyDataSetChanged() }

                clBottom.gone()
            } else {
                val selectedCount = playlistAdapter.getData().count { it.isSelect }
                // 动态调整清空宽度
                tvClear.updateLayoutParams {
                    // With no selection, the clear button takes half of the screen width minus
                    // 40dp. For example, a 1080 px screen at density 3 gives (1080 - 120) / 2 =
                    // 480 px. With a selection, its width becomes 0.
                    width = if (selectedCount == 0) (ThemeManager.screenWidth() - 40.dp) / 2 else 0
                }
                // 删除按钮可见性
                tvDelete.setVisibleOrGone(selectedCount > 0)
                tvDelete.text = formatString(StringRes.deleteCountFormat, selectedCount)
            }
        }
    }

    /**
     * 更新空状态 UI
     */
    private fun updateEmptyState() {
        // Toggles between the empty placeholder and the list, and hides the manage button on an
        // empty list. Every add or remove path calls this afterwards.
        binding.apply {
            val emptyData = playlistAdapter.getData().isEmpty()
            llEmpty.setVisibleOrGone(emptyData)
            rvPlaylist.setVisibleOrGone(!emptyData)
            tvSelect.setVisibleOrGone(!emptyData)  // 空状态时隐藏选择按钮

            // 更新底部栏
            updateSelectionBar()
        }
    }

    // ==================== Item 交互 ====================

    /**
     * 处理 Item 点击
     * - 选择模式：切换选择状态
     * - 非选择模式：重置旧的播放标记 → 跳转 PPT 页
     */
    private fun handleItemClick(position: Int, data: PptLastReadData) {
        // Outside edit mode, it clears the first row flagged as loading or playing, opens the
        // entry's page and closes the dialog. Only that one row is reset, because indexOfFirst
        // stops at the first hit.
        if (!playlistAdapter.isEditMode) {
            // 1. 重置旧的加载状态
            val oldIndex = playlistAdapter.getData().indexOfFirst { it.isLoading || it.isPlaying }
            // The range check rejects -1, the value returned when no row is flagged.
            if (oldIndex in 0..<playlistAdapter.getData().size) {
                playlistAdapter.getData()[oldIndex].apply {
                    isPlaying = false
                    isLoading = false
                    progress = -1
                }
                playlistAdapter.notifyItemChanged(oldIndex)
            }
            openPptPage(data)
            dismiss()
        } else {
            // 选择模式：切换选择状态
            data.isSelect = !data.isSelect
            // Only the tapped row is redrawn. updateSelectionBar then recounts the selection
            // across all rows.
            playlistAdapter.notifyItemChanged(position)
            updateSelectionBar()
        }
    }

    /**
     * 处理播放按钮点击
     */
    private fun handlePlayClick(position: Int, data: PptLastReadData) {
        // Handles the play button in three ways. Audio/video entries toggle a running service or
        // launch playback. A PPT entry that is already the active document (and, for documents,
        // the active chapter) toggles play and pause. Any other entry resets the old row, stops
        // everything and starts a fresh PptViewModel.
        val activity = getActivity() ?: return
        val sourceType = data.sourceType
        val isExplain = data.isExplain
        val fileId = data.file?.id
        val docId = data.documentInfo?.docId
        val chapterId = data.chapter?.id
        Log.d(
            "[AUDIO_PLAYBACK]",
            "=== onPlayClick START === pos=$position, sourceType=$sourceType, isExplain=$isExplain, fileId=$fileId, docId=$docId, chapterId=$chapterId"
        )
        val currentShareId = PptGlobalState.currentShareId
        val pptPlayerServiceRunning = PptPlayerService.isRunning()
        val pptPlayerServiceVideoMode = PptPlayerService.isVideoMode()
        Log.d(
            "[AUDIO_PLAYBACK]",
            "  State: PptUtils.docId=$currentShareId, PptService.running=$pptPlayerServiceRunning, PptService.isVideoMode=$pptPlayerServiceVideoMode, VideoService.running=${VideoPlaybackService.isRunning()}, VideoService.fileId=${VideoPlaybackService.getFileId()}"
        )
        // 判断是否是音频/视频
        if (data.sourceType == 10 || data.sourceType == 11) {
            val fileId = data.file?.id ?: ""
            val videoPlaybackServiceFileId = VideoPlaybackService.getFileId()
            val legacyVideoFileId = PptPlayerService.getVideoFileId()
            Log.d("[AUDIO_PLAYBACK]", "  Audio/Video branch: clickedFileId=$fileId, videoService=$videoPlaybackServiceFileId, legacyService=$legacyVideoFileId")
            // 检查是否是 VideoPlaybackService 在播放同一个文件
            if (VideoPlaybackService.isRunning() && videoPlaybackServiceFileId == fileId && VideoPlaybackService.isAudioEnabled()) {
                Log.d("[AUDIO_PLAYBACK]", "  -> Same file in VideoPlaybackService, toggling")
                // 同一个文件在播放，切换播放/暂停
                VideoPlaybackService.togglePlayPause()
                // Reads the state back from the service after toggling rather than flipping the
                // flag, so the row shows what the service reports.
                data.isPlaying = VideoPlaybackService.isPlayingNow()
                playlistAdapter.notifyItemChanged(position)
            } else if (PptPlayerService.isRunning() && legacyVideoFileId == fileId) {
                // 兼容 PPT 视频播放
                Log.d("[AUDIO_PLAYBACK]", "  -> Same file in PptPlayerService, toggling")
                // Older path, for a file PptPlayerService is already playing. The intent action is
                // chosen from the service's current state: pause if it is playing, play otherwise.
                val intent = Intent(activity, PptPlayerService::class.java)
                intent.action = if (PptPlayerService.isPlaying()) {
                    "action_pause"
                } else {
                    "action_play"
                }
                activity.startService(intent)
                data.isPlaying = PptPlayerService.isPlaying()
                playlistAdapter.notifyItemChanged(position)
            } else {
                Log.d("[AUDIO_PLAYBACK]", "  -> Different file or not playing, file=${data.file != null}")
                // 播放新文件
                data.file?.let { file ->
                    if (data.sourceType == 11) {
                        // 视频：使用 TopicVideoActivity
                        val duration = getPlayPosition(data)
                        // Video entries go straight to TopicVideoActivity at the resume position
                        // from getPlayPosition. No other row is reset on this path.
                        TopicVideoActivity.launch(activity, file.topicId, PdfProtocol.wrap(data), duration, true)
                        return
                    }
                    val oldIndex =
                        playlistAdapter.getData().indexOfFirst { it.isLoading || it.isPlaying }
                    // The clicked row is excluded, so only a different previously flagged row is
                    // reset.
                    if (oldIndex in 0..<playlistAdapter.getData().size && oldIndex != position) {
                        playlistAdapter.getData()[oldIndex].apply {
                            isPlaying = false
                            isLoading = false
                            progress = -1
                        }
                        playlistAdapter.notifyItemChanged(oldIndex)
                    }

                    if (data.sourceType == 10) {
                        Log.d("[AUDIO_PLAYBACK]", "  -> AUDIO_ONLY: Using PlaybackLogic.playAudioVideo")
                        // 音频：使用 PlaybackLogic
                        PlaybackLogic.playAudioVideo(activity, file, file.topicId)
                        return
                    }

                    // 视频：使用 TopicVideoActivity
                    val duration = getPlayPosition(data)
                    TopicVideoActivity.launch(activity, file.topicId, PdfProtocol.wrap(data), duration, true)
                    return
                }

                // file 为 null 时的回退处理
                val duration = getPlayPosition(data)
                val topicId = data.file?.topicId ?: ""
                TopicVideoActivity.launch(activity, topicId, PdfProtocol.wrap(data), duration, true)
            }
            return
        }

        // 普通 PPT 播放
        val docIdTarget = if (data.isExplain) data.resultId else data.documentInfo?.docId
        docIdTarget ?: return

        val currentDocId = PptGlobalState.currentShareId

        // An explain entry only needs the same share id. A document entry also needs its chapter
        // id to equal the view model's current chapter.
        if (currentDocId.isNotEmpty() && currentDocId == docIdTarget) {
            val chapterMatch = if (data.isExplain) {
                true
            } else {
                val dChapterId = data.chapter?.id
                val vChapterId = getPptViewModel()?.chapterFlow?.currentValue?.id
                dChapterId == vChapterId
            }

            if (chapterMatch) {
                getPptViewModel()?.let { viewModel ->
                    val isMedia = data.sourceType == 10 || data.sourceType == 11
                    val isPlaying = if (isMedia) {
                        if (VideoPlaybackService.isRunning()) {
                            VideoPlaybackService.isPlayingNow()
                        } else {
                            PptPlayerService.isPlaying()
                        }
                    } else {
                        viewModel.isAudioPlaying()
                    }
                    // The row shows the inverse of the state read before the command is sent, so
                    // it flips at once instead of waiting for a flow emission.
                    data.isPlaying = !isPlaying
                    playlistAdapter.notifyItemChanged(position)
                    // Media rows toggle VideoPlaybackService when it is running, and
                    // PptPlayerService otherwise. Both paths skip the view model's own audio
                    // calls.
                    if (isMedia) {
                        if (VideoPlaybackService.isRunning()) {
                            if (isPlaying) {
                                VideoPlaybackService.pause()
                            } else {
                                VideoPlaybackService.resume()
                            }
                            return
                        }
                        val currentActivity = getActivity() ?: return
                        if (isPlaying) {
                            PptPlayerService.pause(currentActivity)
                        } else {
                            PptPlayerService.resume(currentActivity)
                        }
                        return
                    }
                    // Non-media rows stop or start the view model's voice, based on the view
                    // model's playing state.
                    if (viewModel.isAudioPlaying()) {
                        viewModel.stopCurrentVoice()
                    } else {
                        viewModel.play()
                    }
                }
                // Returns even when no PptViewModel is found, so a matching share id without a
                // view model leaves everything unchanged.
                return
            }
        }

        // A new target: the previously flagged row is cleared before playback is stopped, so no
        // row shows a stale playing state.
        val oldIndex =
            playlistAdapter.getData().indexOfFirst { it.isLoading || it.isPlaying }
        if (oldIndex in 0..<playlistAdapter.getData().size) {
            playlistAdapter.getData()[oldIndex].apply {
                isPlaying = false
                isLoading = false
                progress = -1
            }
            playlistAdapter.notifyItemChanged(oldIndex)
        }

        // stopPlayback also empties currentShareId. The new view model is therefore fetched
        // directly by docIdTarget below.
        stopPlayback()

        lifecycleScope.launchCoroutine {
            val pptData = PdfProtocol.wrap(data).asPptData()
            val viewModel = ViewModelLocator.keyed.get(docIdTarget, PptViewModel::class.java)

            // Initialization comes first. Observation starts next, so the flows already feed row
            // updates when MainServiceProvider.licenseWaitPpt runs.
            viewModel.init(pptData, isExplain = data.isExplain)

            observeViewModel(viewModel)
            MainServiceProvider.licenseWaitPpt(activity, viewModel, true)

            // The list can change while this coroutine runs, for example through a delete event,
            // so the position is rechecked. The row stays in loading until isPlayingFlow emits,
            // and observeViewModel then sets isLoading back to false.
            if (position in 0..<playlistAdapter.getData().size) {
                data.isLoading = true
                data.isPlaying = false
                playlistAdapter.notifyItemChanged(position)
            }
        }
    }

    /**
     * 显示更多菜单
     */
    private fun showItemMenu(data: PptLastReadData) {
        // The menu's detail action is hidden for explain entries. Share opens the page in share
        // mode, and download calls shareAudioFile.
        val activity = getActivity() ?: return

        val dialog = PptPlaylistMoreDialog(
            act = activity,
            hideDetail = data.isExplain,
            onMoveOut = { deleteBatch(listOf(data)) },
            onDetail = { openPptPage(data) },
            onDownload = { shareAudioFile(data) },
            onShare = { openPptPage(data, true) }
        )
        dialog.show()
    }

    /**
     * 获取播放位置（秒）
     * - 如果 VideoPlaybackService 正在运行且匹配当前文件，使用其 currentPos
     * - 否则使用 lastPlayPosition（服务器保存的播放位置）
     */
    private fun getPlayPosition(data: PptLastReadData): Int {
        // Returns seconds. Live position is taken from VideoPlaybackService only when it is
        // running the same file id. For example, 83450 ms becomes 83 s by integer division.
        val fileId = data.file?.id ?: ""

        // 优先使用 VideoPlaybackService 实时播放位置
        if (VideoPlaybackService.isRunning() && VideoPlaybackService.getFileId() == fileId) {
            val currentPos = VideoPlaybackService.getService()?.getPlayerOrNull()?.currentPosition ?: 0L
            val resultSeconds = (currentPos / 1000).toInt()
            Log.d("PlaylistProgress", "getPlayPosition: fileId=$fileId, using Service currentPos=$currentPos ms -> $resultSeconds s")
            return resultSeconds
        }

        // 否则使用服务器保存的播放位置（秒）
        val lastPlayPositionSec = data.file?.lastPlayPosition ?: 0L
        val durationSec = data.file?.duration ?: 0L
        // The server value is already in seconds and is only narrowed to Int. duration is read for
        // the log line alone.
        val resultSeconds = lastPlayPositionSec.toInt()
        Log.d("PlaylistProgress", "getPlayPosition: fileId=$fileId, lastPlayPosition=$lastPlayPositionSec s, duration=$durationSec s -> $resultSeconds s")
        return resultSeconds
    }

    // ==================== 播放控制 ====================

    /**
     * 停止所有播放并释放资源
     */
    private fun stopPlayback() {
        // The services are stopped only when an activity is attached. The query-param reset and
        // share-id clearing below run either way.
        activity?.let { ctx ->
            if (VideoPlaybackService.isRunning()) {
                VideoPlaybackService.stop(ctx)
            }
            PptPlayerService.stopService(ctx)
        }
        AddQueryParamUtil.clear()
        // The empty id makes getPptViewModel return null, which disables the chapter and playing
        // checks that depend on it.
        PptGlobalState.currentShareId = ""
    }

    /**
     * 打开 PPT 页面
     * @param data 清单数据
     * @param asShare 是否作为分享页打开
     */
    private fun openPptPage(data: PptLastReadData, asShare: Boolean = false) {
        // Chooses the destination by entry kind: audio/video opens TopicVideoActivity, explain
        // entries open a chat or search page, and document entries open MetaPptActivity.
        val activity = getActivity() ?: return
        val sourceType = data.sourceType

        if (sourceType == 10 || data.sourceType == 11) {
            // 音频/视频使用 TopicVideoActivity
            val duration = getPlayPosition(data)
            val file = data.file
            Log.d("PlaylistProgress", "toPptPage: starting TopicVideoActivity with duration=$duration s, fileId=${file?.id}")
            val topicId = data.file?.topicId ?: ""
            TopicVideoActivity.launch(activity, topicId, PdfProtocol.wrap(data), duration)
            dismiss()
        } else if (data.isExplain) {
            // Share mode for explain entries shows the loading dialog and runs ToPptPageCoroutine
            // inside the lifecycle scope, then returns.
            if (asShare) {
                showLoading()
                lifecycleScope.launchCoroutine {
                    ToPptPageCoroutine(data, this@PptPlaylistDialog, activity)(this)
                }
                return
            }
            // An entry from the session this dialog was opened from just closes the dialog. Two
            // null session ids also compare equal here.
            if(sessionId == data.sessionId){
                dismiss()
                return
            }
            // Source type 2 opens a chat, using the session id as its title and the document title
            // as the question text. Other explain entries open search info through intentLauncher.
            if (data.sourceType == 2) {
                val title = data.sessionId ?: ""
                val questionText = data.documentInfo?.title ?: ""
                SearchChatActivity.start3(
                    activity, Search.Chat(
                        title,
                        QuoteUtils.getQuestionText(questionText)
                    )
                )
            } else {
                val title = data.documentInfo?.title ?: ""
                MainServiceProvider.toSearchInfo(
                    activity,
                    intentLauncher,
                    Search.Base(
                        title = title,
                        searchId = data.sessionId ?: "",
                    )
                )
            }
        } else {
            // 文档的 PPT 页面：切换到其他文档或章节时先停止当前播放
            getPptViewModel()?.let { viewModel ->
                if (viewModel.pptData.docId != data.documentInfo?.docId) {
                    // Playback stops when the target is a different document, or the same document
                    // at a different chapter. The same chapter of the same document keeps playing
                    // while its page opens.
                    stopPlayback()
                } else {
                    val chapterIdA = viewModel.chapterFlow.currentValue?.id
                    val chapterIdB = data.chapter?.id
                    if (chapterIdA != chapterIdB) {
                        stopPlayback()
                    }
                }
            }
            // 从 data 构建 PptData
            val pptData = PdfProtocol.wrap(data).asPptData()
            // The share flag and chapter are set on the wrapped data after conversion, so
            // MetaPptActivity receives both.
            pptData.toShare = asShare
            pptData.chapter = data.chapter
            MetaPptActivity.start(activity, pptData)
        }
    }

    private fun onActivityResultReceived(result: ActivityResult) {

    }

    /**
     * 观察 ViewModel 流，更新清单中对应的条目
     */
    private fun observeViewModel(vm: PptViewModel) {
        // Cancels the previous collectors, so a view model from an earlier document stops updating
        // rows.
        viewModelJobs.forEach { it.cancel() }
        viewModelJobs.clear()

        // 播放状态流
        viewModelJobs += lifecycleScope.launch {
            // Each playing-state emission clears isLoading. This ends the loading state set by
            // handlePlayClick.
            vm.isPlayingFlow.collect { isPlaying ->
                val (index, data) = findPlayingItem(vm)
                if (index == -1 || data == null) return@collect

                data.isPlaying = isPlaying
                data.progress = vm.getProgressPercent()
                data.isLoading = false
                playlistAdapter.notifyItemChanged(index)
            }
        }

        // 章节变化流，用于更新进度信息展示
        viewModelJobs += lifecycleScope.launch {
            // Chapter changes refresh only progress. The emitted chapter is ignored because
            // findPlayingItem reads the current value itself.
            vm.chapterFlow.collect { _ ->
                val (index, data) = findPlayingItem(vm)
                if (index == -1 || data == null) return@collect

                data.progress = vm.getProgressPercent()
                playlistAdapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * 收集全局播放状态 - 音频和视频播放由外部管理，单独处理
     */
    private fun collectGlobalState() {
        // Runs two passes per state. First every audio/video row is reset, then the rows matching
        // state.docId get the new values. This leaves only matching rows marked as playing, and a
        // matched row is notified twice. A null state leaves all rows untouched.
        globalStateJob?.cancel()
        globalStateJob = lifecycleScope.launch {
            appViewModel.globalPlayerStateFlow.collect { state ->
                state ?: return@collect

                val adapterData = playlistAdapter.getData()

                // 重置所有音频/视频状态
                for (i in adapterData.indices) {
                    val data = adapterData[i]
                    if (data.sourceType == 10 || data.sourceType == 11) {
                        data.isPlaying = false
                        data.isLoading = false
                        data.progress = -1
                        playlistAdapter.notifyItemChanged(i)
                    }
                }

                // 匹配并更新当前播放的条目
                for (i in adapterData.indices) {
                    val data = adapterData[i]
                    if (data.sourceType == 10 || data.sourceType == 11) {
                        val isMatch = (data.file?.id == state.docId) || (data.documentInfo?.docId == state.docId)
                        if (isMatch) {
                            data.isPlaying = state.isPlaying
                            data.progress = state.progress
                            data.isLoading = state.isLoading
                            playlistAdapter.notifyItemChanged(i)
                        }
                    }
                }
            }
        }
    }

    /**
     * 在播放清单中查找正在播放的条目（通过 chapterId 匹配）
     * @return Pair<Index, Data>，index 为 -1 表示未找到
     */
    private fun findPlayingItem(vm: PptViewModel): Pair<Int, PptLastReadData?> {
        // Uses the same keys as queryPlaylist: resultId for explain entries, and docId plus the
        // current chapter id for the rest. getOrNull(-1) gives null, so a miss returns (-1, null).
        val index = playlistAdapter.getData().indexOfFirst { data ->
            if (data.isExplain) {
                data.resultId != null && data.resultId == vm.pptData.resultId
            } else {
                data.documentInfo?.docId == vm.pptData.docId && data.chapter?.id == vm.chapterFlow.currentValue?.id
            }
        }
        return Pair(index, playlistAdapter.getData().getOrNull(index))
    }

    override fun onStart() {
        super.onStart()
        // Full width at 72% of screen height, for example 1728 px on a 2400 px screen. It is set
        // in onStart because the window is laid out by then.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            (ThemeManager.screenHeight() * 0.72f).toInt()
        )
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The caller's listener runs before the framework's dismiss handling.
        onDismissListener?.invoke()
        super.onDismiss(dialog)
    }

    /**
     * onResume：观察当前 PptViewModel 并收集全局播放状态
     */
    override fun onResume() {
        // The current view model is re-observed on each resume, because onPause cancels the
        // collectors and state may have changed meanwhile.
        super.onResume()
        getPptViewModel()?.let { viewModel ->
            observeViewModel(viewModel)
        }

        // 收集全局播放状态（音频/视频）
        collectGlobalState()
    }

    override fun onPause() {
        // Only the playback collectors stop here. The delete-event flow launched in initData keeps
        // running for the lifetime of lifecycleScope.
        viewModelJobs.forEach { it.cancel() }
        viewModelJobs.clear()
        globalStateJob?.cancel()
        super.onPause()
    }

    /**
     * Created lazily on the first showLoading and reused after that.
     */
    private var loading: LoadingUtils? = null

    private fun showLoading() {
        val act = activity ?: return
        (loading ?: LoadingUtils(act).also { loading = it }).show("")
    }

    /**
     * Does nothing if showLoading never created the loading view.
     */
    fun hideLoading() {
        loading?.dismiss()
    }

    /** Shares the entry's lecture link through the system share sheet. */
    private fun shareAudioFile(data: PptLastReadData) {
        // The subject prefers the document title over the converted data's title. The text is the
        // share URL, or the title when shareUrl is empty.
        val ctx = context ?: return
        val pptData = PdfProtocol.wrap(data).asPptData()
        val title = data.documentInfo?.title ?: pptData.title
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, title)
            putExtra(Intent.EXTRA_TEXT, pptData.shareUrl.ifEmpty { title })
        }
        ctx.startActivity(Intent.createChooser(intent, title))
    }
}
