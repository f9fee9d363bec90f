/*
 * Shows one filtered view of the download manager's task list in a RecyclerView, with row actions
 * for pause/resume and retry, plus a bottom menu for multi-selection. The filter code comes from
 * the fragment arguments and is read in onCreate. The view is built in onViewCreated, then each
 * emission of DownloadTaskManager.tasks is filtered, sorted and submitted to the adapter.
 * Selection changes drive the bottom menu, and its detail and delete buttons act on the adapter's
 * selected IDs.
 */
package com.dalrarix.main.ui.fragment

import toast.ToastUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalrarix.common.dialog.MessageDialog
import com.dalrarix.main.adapter.DownloadTaskAdapter
import com.dalrarix.main.databinding.FragmentDownloadListBinding
import com.dalrarix.main.ui.dialog.DeleteDownloadDialog
import com.dalrarix.main.ui.dialog.FileDetailDialog
import com.dalrarix.main.utils.NetworkChecker
import com.dalrarix.network.download.DownloadTask
import com.dalrarix.network.download.DownloadTaskManager
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

class DownloadListFragment : Fragment() {

    companion object {
        private const val ARG_FILTER_TYPE = "filter_type"

        /**
         * The filter code is kept in the arguments bundle rather than a constructor parameter, so
         * onCreate can read it again when the system recreates the fragment.
         */
        fun newInstance(filterType: Int) = DownloadListFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_FILTER_TYPE, filterType)
            }
        }
    }

    private var _binding: FragmentDownloadListBinding?=null
    /**
     * This throws if used before onCreateView or after onDestroyView, so only code tied to the
     * view lifecycle may touch it.
     */
    private val binding get() = _binding!!

    private lateinit var adapter: DownloadTaskAdapter
    /**
     * A value of 1 means completed, 2 active and 3 failed; any other value, including the default
     * 0, shows every task.
     */
    private var filterType = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentDownloadListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here stops the fragment from holding the destroyed view hierarchy
        // while the fragment itself stays alive.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        // setupViews must run first: the collector started here uses the lateinit adapter, and
        // reaching it before assignment would throw.
        observeTasks()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments the filter falls back to 0, which shows all tasks.
        filterType = arguments?.getInt(ARG_FILTER_TYPE, 0) ?: 0
    }

    private fun setupViews() {
        adapter = DownloadTaskAdapter(
            onPauseResume = { task ->
                if (task.isPaused) {
                    DownloadTaskManager.resumeTask(task.taskId)
                } else {
                    DownloadTaskManager.pauseTask(task.taskId)
                }
            },
            onCancel = { },
            onRetry = { task ->
                if (NetworkChecker.isWifi(requireContext())){
                    ToastUtils.show("正在重新下载")
                    DownloadTaskManager.retryTask(task)
                }else{
                    MessageDialog(requireActivity())
                        .setTitle("提示")
                        .setMessage("当前处于移动网络，是否继续下载？")
                        .setConfirmText("继续下载")
                        .setCancelText("取消")
                        .setOnConfirm {
                            it?.dismiss()
                            ToastUtils.show("正在重新下载")
                            DownloadTaskManager.retryTask(task)
                        }
                        .setOnCancel {
                            it?.dismiss()
                        }
                        .show()
                }

            }
        )
        
        // 设置选中状态变化监听
        adapter.setOnSelectionChanged { selectedIds ->
            binding.cvBottomMenu.visibility = if (selectedIds.isNotEmpty()) View.VISIBLE else View.GONE
            // A selection of zero already hides the menu, so details stay enabled only when
            // exactly one task is selected.
            if (selectedIds.size > 1) {
                // 多选时禁用详情
                binding.tvDetail.alpha = 0.5f
                binding.tvDetail.isEnabled = false
            } else {
                binding.tvDetail.alpha = 1.0f
                binding.tvDetail.isEnabled = true
            }
        }
        
        // 设置详情按钮
        binding.tvDetail.setOnClickListener {
            val selectedIds = adapter.getSelectedIds().toList()
            if (selectedIds.size == 1) {
                // The task may have been removed since it was selected; find then returns null and
                // no dialog opens.
                val task = DownloadTaskManager.tasks.value.find { it.taskId == selectedIds.first() }
                task?.let {
                    FileDetailDialog(requireContext(), it).show()
                }
            }
        }
        
        // 设置删除按钮
        binding.tvDelete.setOnClickListener {
            // The IDs are captured when the button is clicked, so the count in the message and the
            // deleted set always match, even if the selection changes while the dialog is open.
            val selectedIds = adapter.getSelectedIds().toList()
            if (selectedIds.isNotEmpty()) {
                DeleteDownloadDialog(requireActivity()) { deleteFile ->
                    binding.cvBottomMenu.visibility = View.GONE
                    val tasks = DownloadTaskManager.tasks.value
                    selectedIds.forEach { id ->
                        val task = tasks.find { it.taskId == id }
                        task?.let {
                            // Running or paused tasks are cancelled before removal. The deleteFile
                            // choice from the dialog decides whether removeTask also deletes the
                            // file.
                            if (it.isActive || it.isPaused) {
                                DownloadTaskManager.cancelTask(id)
                            }
                            DownloadTaskManager.removeTask(id, deleteFile)
                        }
                    }
                    adapter.setAllSelected(false)
                }
                    .setMessage("确定要删除选中的 ${selectedIds.size} 个任务吗？")
                    .show()
            }
        }

        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
        
        // The empty-state text uses the same filter codes as filterByType.
        binding.tvEmptyText.text = when (filterType) {
            1 -> "暂无已完成的任务"
            2 -> "暂无进行中的任务"
            3 -> "暂无失败的任务"
            else -> "暂无下载任务"
        }
    }

    private fun observeTasks() {
        DownloadTaskManager.tasks
            .map { tasks -> filterByType(tasks) }
            .onEach { filteredTasks ->
                adapter.submitList(filteredTasks)
                // Exactly one of the empty placeholder and the list is visible at a time.
                binding.llEmpty.visibility = if (filteredTasks.isEmpty()) View.VISIBLE else View.GONE
                binding.recyclerView.visibility = if (filteredTasks.isNotEmpty()) View.VISIBLE else View.GONE
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private fun filterByType(tasks: List<DownloadTask>): List<DownloadTask> {
        val filtered = when (filterType) {
            1 -> tasks.filter { it.isSuccess }
            // Paused tasks that are not active are left out here and appear only in the unfiltered
            // list.
            2 -> tasks.filter { it.isActive }
            3 -> tasks.filter { it.isFailed }
            else -> tasks
        }
        // 按创建时间降序排序
        return filtered.sortedByDescending { it.createdAt }
    }
}
