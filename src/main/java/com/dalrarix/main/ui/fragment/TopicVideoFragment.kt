/*
 * Shows a topic's files as a two-column grid and opens each one either as a video or as a file
 * preview. initView assigns mViewModel only when TopicHelper.currentLink is non-empty, and both
 * initView and initData stop early while it is unassigned. initData asks the view model for the
 * list, using a sort order stored as an ordinal in AppPreferences. It then collects two flows: a
 * list emission fills the grid, and a message emission shows the empty state. Choosing a new sort
 * in the dialog saves it and reloads the list.
 */
package com.dalrarix.main.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import com.dalrarix.framework.base.BaseBindingFragment
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.main.adapter.AudioVideoAdapter
import com.dalrarix.main.adapter.FooterAdapter
import com.dalrarix.main.databinding.FragmentTopicVideoBinding
import com.dalrarix.main.ui.activity.TopicVideoActivity
import com.dalrarix.main.ui.dialog.SortDialog
import com.dalrarix.main.utils.PdfOpener
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.main.viewmodel.TopicViewModel
import com.dalrarix.network.model.PdfProtocol
import com.dalrarix.network.params.FileContent
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import api.ApiClient
import decoration.GridSpacingDecoration as GridSpacingItemDecoration

/**
 * 专题视频列表页
 */
class TopicVideoFragment : BaseBindingFragment<FragmentTopicVideoBinding>() {

    /**
     * Assigned only in initView; every later use depends on the isInitialized checks.
     */
    private lateinit var mViewModel : TopicViewModel
    private var dirRootId = ""

    companion object {
        /**
         * The "dirRootId" key must match the key that initData reads back.
         */
        fun newInstance(dirRootId: String): TopicVideoFragment {
            return TopicVideoFragment().apply {
                arguments = Bundle().apply {
                    putString("dirRootId", dirRootId)
                }
            }
        }
    }

    /**
     * Every row tap goes to handleItemClick, which asks the server how to open the item.
     */
    private val videoAdapter = AudioVideoAdapter().apply {
        onItemClick = { item -> handleItemClick(item) }
    }

    private val loadMoreAdapter = FooterAdapter()

    // ========== SortType从Preferences读取，越界时默认按文件名升序 ==========
    private fun currentSortType(): SortDialog.SortType {
        val values = SortDialog.SortType.values()
        val index = AppPreferences.instance.videoPlaylistSortType
        // The stored value is an ordinal, so a negative or too-large index falls back to
        // FILE_NAME_ASC instead of throwing.
        return if (index in values.indices) values[index] else SortDialog.SortType.FILE_NAME_ASC
    }

    // ========== 根据文件类型跳转播放页或打开文件预览 ==========
    private fun handleItemClick(item: FileContent) {
        lifecycleScope.launch {
            showLoading("")
            val fileName = item.id
            // A CancellationException is rethrown so the lifecycle scope can still cancel this
            // coroutine. Any other failure just hides the loading state and returns without
            // opening anything.
            val status = try {
                ApiClient.getApi().getModeStatus(fileName)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                hideLoading()
                return@launch
            }
            // Stops if the scope was cancelled after the request returned, before hideLoading and
            // requireActivity run.
            if (!isActive) return@launch
            hideLoading()
            // Only an explicit true opens the video page. A false result or null data falls
            // through to PdfOpener.
            if (status.data?.isVideo() == true) {
                TopicVideoActivity.launch(
                    requireActivity(),
                    mViewModel.getCurrentTopicId(),
                    PdfProtocol.wrap(
                        item,
                        TimeUtils.formatDisplay(TimeUtils.parseTime(item.createTime))
                    )
                )
            } else {
                PdfOpener.openFileContent(requireActivity(), item, mViewModel.keyword)
            }
        }
    }

    // ========== 加载列表数据 ==========
    private fun loadList() {
        // Each call to currentSortType reads preferences again, so the field and order come from
        // the same saved value only if nothing writes it in between.
        mViewModel.refresh(
            null,
            isRefresh = true,
            ignoreLoading = true,
            sortField = currentSortType().sortField,
            sortOrder = currentSortType().sortOrder
        )
    }

    private fun saveSortType(sortType: SortDialog.SortType) {
        // Reordering the SortType constants would change what the already-stored ordinals mean.
        AppPreferences.instance.videoPlaylistSortType = sortType.ordinal
    }

    // ========== 排序弹窗 ==========
    private fun showSortDialog() {
        val activity = activity ?: return
        SortDialog(activity, currentSortType()) { selectedSortType ->
            if (selectedSortType != currentSortType()) {
                saveSortType(selectedSortType)
                // The label is trimmed, so a label of the form "按X排序" shows as just "X".
                binding?.tvSort?.text = currentSortType().label
                    .removePrefix("按").removeSuffix("排序")
                loadList()
            }
        }.show()
    }

    override fun initData() {
        // 如果 mViewModel 初始化失败（topic 为空时），直接返回
        if (!::mViewModel.isInitialized) return

        // A missing argument becomes an empty string.
        dirRootId = arguments?.getString("dirRootId","") ?: ""
        loadList()

        // 监听列表数据回调
        lifecycleScope.launch {
            // Each emission replaces all adapter data rather than appending to it.
            mViewModel.knowledgeFlow2.collect { list ->
                hideLoading()
                list.content.let { 
                    // An empty list hides both the grid and the header, and turns off the footer.
                    if (it.isEmpty()) {
                        binding?.llEmpty?.show()
                        binding?.recyclerView?.gone()
                        binding?.llHeader?.gone()
                        loadMoreAdapter.showFooter = false
                    } else {
                        binding?.llEmpty?.gone()
                        binding?.recyclerView?.show()
                        binding?.llHeader?.show()
                        // The count is the size of this emission, so 20 items give "共20条".
                        binding?.tvHeader?.text = "共${it.size}条"
                        binding?.tvSort?.text = currentSortType().label
                            .removePrefix("按").removeSuffix("排序")
                        videoAdapter.setData(it)
                        loadMoreAdapter.showFooter = true
                    }
                }
            }
        }
        
        // 收到消息时显示空状态
        lifecycleScope.launch {
             // The message content is ignored; any emission is treated as the empty state.
             mViewModel.messageFlow.collect { 
                 hideLoading()
                 binding?.llEmpty?.show()
                 binding?.recyclerView?.gone()
                 binding?.llHeader?.gone()
                 loadMoreAdapter.showFooter = false
             }
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // 防护：如果topic为空，直接finish页面
        if (TopicHelper.currentLink.isEmpty()) {
            activity?.finish()
        } else {
            mViewModel = ViewModelLocator.getViewModel(TopicHelper.currentLink,TopicViewModel::class.java)
        }
        if (!::mViewModel.isInitialized) return
        binding?.let { binding ->
            val layoutManager = GridLayoutManager(context, 2).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // Positions inside videoAdapter take one column each; the footer that
                        // follows in the ConcatAdapter spans both. With 5 videos, positions 0–4
                        // span 1 and position 5 spans 2.
                        return if (position < videoAdapter.itemCount) 1 else 2
                    }
                }
            }
            binding.recyclerView.layoutManager = layoutManager
            binding.recyclerView.adapter = ConcatAdapter(videoAdapter,loadMoreAdapter)
            // Sets 12dp spacing for a grid of two columns.
            binding.recyclerView.addItemDecoration(GridSpacingItemDecoration(2, 12.dp, 12.dp))

            binding.llSort.setOnThrottledClick { showSortDialog() }
        }
    }

}
