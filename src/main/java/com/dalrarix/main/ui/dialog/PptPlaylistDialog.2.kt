/*
 * A bottom sheet that shows a queue of PptLastReadData items. Users can reorder it by dragging,
 * batch-delete selected entries, and open or play an entry. initView must run first: it inflates
 * the binding, wires the adapter, touch helper and buttons, and starts the two state collectors.
 * updateList and every UI refresh touch the binding. Drags move rows locally, then send pairwise
 * swap requests. Deletes send one batch request and trim the list only on success. The collectors
 * write isPlaying, isLoading and progress directly onto adapter items and redraw the rows they
 * touch.
 */
package com.dalrarix.main.ui.dialog

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiClient
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dalrarix.common.viewmodel.GlobalPlayerState
import com.dalrarix.common.viewmodel.PptViewModel
import com.dalrarix.framework.ext.clickWithValidation
import com.dalrarix.framework.ext.enableIf
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.isGone
import com.dalrarix.framework.ext.setDrawableTop
import com.dalrarix.framework.ext.show
import com.dalrarix.main.R
import com.dalrarix.main.databinding.DialogPptPlaylistBinding
import com.dalrarix.main.ui.activity.MetaPdfActivity
import com.dalrarix.main.ui.activity.TopicVideoActivity
import com.dalrarix.main.ui.service.PptPlayerService
import com.dalrarix.main.ui.service.VideoPlaybackService
import com.dalrarix.network.model.DeletePptPlaylistReqV2
import com.dalrarix.network.model.PdfProtocol
import com.dalrarix.network.model.PptLastReadData
import com.dalrarix.network.model.SwapPptPlaylistReq
import coroutine.CoroutineLauncher
import kotlinx.coroutines.flow.sample
import kotlinx.coroutines.launch
import res.StringRes

/**
 * PPT 待播列表弹窗，支持拖动排序。
 */
class PptPlaylistDialog(
    context: Context,
    private val activity: FragmentActivity,
    private val viewModel: PptViewModel,
    private val onPlayItem: (PptLastReadData) -> Unit
) : BottomSheetDialog(context, R.style.BottomSheetDialog) {

    /**
     * Assigned only in initView; any earlier call that reads it, such as updateList, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: DialogPptPlaylistBinding

    /**
     * Built on first access; its row callbacks are method references back into this dialog, so
     * clicks route to onItemClick, onPlayClick and onMoreClick.
     */
    private val playlistAdapter: PlaylistAdapter by lazy {
        PlaylistAdapter(
            isFromAudio = false,
            onItemClick = ::onItemClick,
            onPlayClick = ::onPlayClick,
            onMoreClick = ::onMoreClick
        )
    }

    // ── 初始化 ──────────────────────────────────────────────

    fun initView() {
        // 尚未 inflate 时初始化 ViewBinding
        if (!::binding.isInitialized) {
            // The isInitialized guard means a repeated initView reuses the existing view instead
            // of inflating and setting a second content view.
            binding = DialogPptPlaylistBinding.inflate(layoutInflater)
            setContentView(binding.root)
        }
        binding.rvPptList.layoutManager = LinearLayoutManager(activity)
        binding.rvPptList.adapter = playlistAdapter

        // item touch callback（拖动排序）
        val callback = object : ItemTouchHelper.Callback() {
            // 拖动开始时的位置，以及当时列表的 id 顺序
            private var startPos = 0
            // A snapshot of item ids taken when the drag starts. moveItem reorders the adapter
            // while dragging, so the swap requests must index this copy, not the live list.
            private var ids: List<String> = emptyList()

            override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int = makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                // Moves the row live on every step the dragged view crosses a neighbour; returning
                // true tells the helper the move was applied.
                playlistAdapter.moveItem(viewHolder.adapterPosition, target.adapterPosition)
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }

            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)
                // Records the start position, dims the dragged row and snapshots ids only when a
                // drag begins, not on release, when viewHolder is null.
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
                    startPos = viewHolder.adapterPosition
                    viewHolder.itemView.alpha = 0.5f
                    ids = playlistAdapter.items.map { it.id }
                }
            }

            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                viewHolder.itemView.alpha = 1.0f
                // Position after the drag ends; equal to startPos means no net move, so no request
                // is sent.
                val endPos = viewHolder.adapterPosition
                if (startPos == endPos) {
                    return
                }
                // 排序结束后通知服务端：拖动项与途经的每一项依次交换，服务端顺序与列表一致
                val passed = if (endPos > startPos) startPos + 1..endPos else startPos - 1 downTo endPos
                // Requests run one after another in a single coroutine, so the server receives
                // them in bubble order.
                CoroutineLauncher.launch(lifecycleScope) {
                    for (i in passed) ApiClient.api.swapPptPlaylist(
                        SwapPptPlaylistReq(ids[startPos], ids[i])
                    )
                }
            }
        }
        ItemTouchHelper(callback).attachToRecyclerView(binding.rvPptList)

        // 点击选择按钮：切换选择模式
        binding.tvSelect.clickWithValidation {
            // The bottom bar's visibility doubles as the selection-mode flag: gone means the mode
            // is currently off.
            if (binding.clBottom.isGone()) {
                binding.tvSelect.text = context.getString(StringRes.selectModeOn)
                playlistAdapter.setSelectable(true)
                binding.tvDelete.show()
                binding.clBottom.show()
            } else {
                binding.tvSelect.text = context.getString(StringRes.selectModeOff)
                playlistAdapter.setSelectable(false)
                // Leaving selection mode clears every isSelect flag, so the count and delete
                // button reset.
                playlistAdapter.items.forEach { it.isSelect = false }
                binding.clBottom.gone()
            }
            invokeUpdateSelectionBar()
        }

        // 点击“删除”按钮：弹出二次确认弹窗
        binding.tvDelete.clickWithValidation {
            // Counted at click time only to build the confirmation message.
            val selectedSize = playlistAdapter.items.count { it.isSelect }
            DeleteConfirmDialog(
                activity = activity,
                message = "确定要删除选中的 $selectedSize 个文档吗？",
                onClickCancel = { dialog -> dialog?.dismiss() },
                onClickOk = { dialog ->
                    val selected = playlistAdapter.items.filter { it.isSelect }
                    CoroutineLauncher.launch(lifecycleScope) {
                        if (ApiClient.api.deletePptPlaylistBatchV2(DeletePptPlaylistReqV2(selected.map { it.id })).isCodeSuc()) {
                            playlistAdapter.setData(playlistAdapter.items.filterNot { it in selected }.toMutableList())
                            invokeUpdateSelectionBar()
                        }
                    }
                    dialog?.dismiss()
                }
            ).show()
        }

        // With no item animator, the frequent notifyItemChanged calls from playback progress
        // redraw rows without a change animation.
        binding.rvPptList.itemAnimator = null
        // Sets the count, delete enablement and select icon for the initial, non-selectable state.
        updateSelectionUI()

        collectPptState(viewModel)
        collectGlobalPlayerState()
    }

    // ── 公开方法 ─────────────────────────────────────────────

    /**
     * 外部更新列表数据
     */
    fun updateList(list: MutableList<PptLastReadData>) {
        // An empty list hides the RecyclerView; setData then replaces the adapter contents.
        binding.rvPptList.isVisible = list.isNotEmpty()
        playlistAdapter.setData(list)
    }

    private fun updateSelectionUI() {
        binding.clSelected.text = "当前已选中 ${playlistAdapter.items.filter { it.isSelect }.size} 个"
        // Delete is enabled only while at least one item is selected; select mode needs a
        // non-empty list.
        binding.tvDelete.enableIf(playlistAdapter.items.filter { it.isSelect }.isNotEmpty())
        binding.tvSelect.enableIf(playlistAdapter.items.isNotEmpty())

        binding.tvSelect.setDrawableTop(
            ContextCompat.getDrawable(
                context,
                if (!playlistAdapter.getSelectable()) R.drawable.icon_create_42 else R.drawable.pic_playlist_x
            )
        )
    }

    // ── 内部私有方法 ──────────────────────────────────────────

    private fun clearPlaylist() {
        // 清空列表数据
        playlistAdapter.setData(mutableListOf())
    }

    // ── 点击回调 ────────────────────────────────────────────

    /** 列表 item 点击：讲解打开 PPT 页，文档打开 PDF，视频打开视频页 */
    private fun onItemClick(position: Int, item: PptLastReadData) {
        // Dispatch order matters: isExplain wins first and opens the PPT page through the view
        // model. Otherwise any sourceType except 10 or 11 opens the PDF activity. Only 10 and 11
        // reach the video activity, with a resume position and an empty topicId when file is null.
        val act = activity
        if (item.isExplain) {
            invokeOpenPptPage(item)
        } else if (item.sourceType != 10 && item.sourceType != 11) {
            MetaPdfActivity.start(act, PdfProtocol.wrap(item))
        } else {
            val playPosition = invokeGetPlayPosition(item)
            TopicVideoActivity.start(
                act,
                item.file?.topicId ?: "",
                PdfProtocol.wrap(item),
                playPosition,
                true
            )
        }
    }

    private fun onPlayClick(position: Int, item: PptLastReadData) {
        // Playing is left entirely to the constructor callback.
        onPlayItem(item)
    }

    private fun onMoreClick(item: PptLastReadData) {}

    // ── 播放状态同步 ──────────────────────────────────────────

    /**
     * 监听全局播放状态变化（仅处理 sourceType == 10/11 的视频播放状态），同步到列表项
     */
    private fun collectGlobalPlayerState() {
        // Runs until the dialog's lifecycle scope is cancelled. States that are null or have a
        // sourceType other than 10 or 11 are ignored.
        lifecycleScope.launch {
            GlobalPlayerState.flow.collect { state ->
                // 只处理视频相关的 sourceType
                if (state == null || (state.sourceType != 10 && state.sourceType != 11)) {
                    return@collect
                }
                playlistAdapter.items.forEachIndexed { i, item ->
                    val isMatch = item.documentInfo?.docId == state.docId || item.file?.id == state.docId
                    if (isMatch) {
                        // Fields are compared before writing, so an unchanged state causes no
                        // redraw.
                        if (item.isPlaying != state.isPlaying
                            || item.isLoading != state.isLoading
                            || item.progress != state.progress
                        ) {
                            item.isPlaying = state.isPlaying
                            item.progress = state.progress
                            item.isLoading = state.isLoading
                            playlistAdapter.notifyItemChanged(i)
                        }
                    } else {
                        // 不是当前项时，重置播放状态
                        if (item.isPlaying || item.isLoading || item.progress != -1) {
                            item.isPlaying = false
                            item.isLoading = false
                            item.progress = -1
                            playlistAdapter.notifyItemChanged(i)
                        }
                    }
                }
            }
        }
    }

    /**
     * 同步 PPT 的播放状态和句子进度到当前播放项
     */
    private fun collectPptState(vm: PptViewModel) {
        lifecycleScope.launch {
            // sample(500) lets through at most one loading-state value every 500 ms. The value
            // itself is unused and only triggers a refresh of the current item.
            vm.loadingState
                .sample(500L)
                .collect {
                    val (index, item) = invokeFindPlayingItem(vm)
                    if (index < 0 || index >= playlistAdapter.items.size) return@collect
                    item?.let { data ->
                        data.isPlaying = if (data.sourceType != 10 && data.sourceType != 11) {
                            vm.isAudioPlaying
                        } else if (VideoPlaybackService.isRunning()) {
                            VideoPlaybackService.isPlayingNow()
                        } else {
                            PptPlayerService.isPlayingNow()
                        }
                        if (data.isPlaying) {
                            // isLoading is cleared once playing but otherwise left as it was.
                            data.isLoading = false
                        }
                    }
                    playlistAdapter.notifyItemChanged(index)
                }
        }
        lifecycleScope.launch {
            // Not sampled: every sentence emission copies progressPercent onto the current item
            // and redraws it. This collector and collectGlobalPlayerState both write progress, and
            // the later write wins.
            vm.sentenceFlow
                .collect {
                    val (index, item) = invokeFindPlayingItem(vm)
                    if (index < 0 || index >= playlistAdapter.items.size) return@collect
                    item?.progress = vm.progressPercent
                    playlistAdapter.notifyItemChanged(index)
                }
        }
    }

    private fun invokeOpenPptPage(item: PptLastReadData, forceResetToStart: Boolean = false) {
        // Uses the activity's lifecycle scope, so the work is tied to the activity rather than to
        // this dialog.
        viewModel.openPptPage(item, forceResetToStart, activity.lifecycleScope)
    }

    private fun invokeGetPlayPosition(item: PptLastReadData): Int {
        return viewModel.getPlayPosition(item)
    }

    private fun invokeUpdateSelectionBar() {
        updateSelectionUI()
    }

    /**
     * 查找当前播放项，返回（位置, 数据），找不到时位置为 -1
     */
    private fun invokeFindPlayingItem(vm: PptViewModel): Pair<Int, PptLastReadData?> {
        // No current doc id yields (-1, null). Otherwise the first item whose file id or document
        // docId matches is returned, so duplicates resolve to the earliest row.
        val id = vm.currentDocId ?: return Pair(-1, null)
        val items = playlistAdapter.items
        val index = items.indexOfFirst { it.file?.id == id || it.documentInfo?.docId == id }
        return if (index >= 0) Pair(index, items[index]) else Pair(-1, null)
    }

}
