/*
 * Displays download tasks in a RecyclerView list, shaping each row from the task's state and
 * passing pause/resume, cancel and retry actions to the three lambdas given to the constructor.
 * DiffUtil matches rows by taskId and compares them with DownloadTask equality. When a task is
 * InProgress both before and after a change, a payload is emitted, so the three-argument
 * onBindViewHolder calls updateProgress instead of the full bind. The selection lives in
 * selectedIds, which every row's checkbox and setAllSelected change, and each change is reported
 * through onSelectionChanged. Tapping a finished row opens its file through a FileProvider URI and
 * an ACTION_VIEW intent.
 */
package com.dalrarix.main.adapter

import android.annotation.SuppressLint
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.FileProvider
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import toast.ToastUtils
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.databinding.ItemDownloadTaskBinding
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.network.download.DownloadState
import com.dalrarix.network.download.DownloadTask
import com.dalrarix.network.download.DownloadTaskManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import res.ColorRes

/**
 * 下载任务适配器
 */
class DownloadTaskAdapter(
    private val onPauseResume: (DownloadTask) -> Unit,
    private val onCancel: (DownloadTask) -> Unit,
    private val onRetry: (DownloadTask) -> Unit
) : ListAdapter<DownloadTask, DownloadTaskAdapter.DownloadTaskViewHolder>(DownloadTaskDiffCallback()) {

    /**
     * Holds taskIds, not positions, so a selection survives list updates and reordering. Only
     * unchecking a row or setAllSelected(false) removes ids.
     */
    val selectedIds = mutableSetOf<String>()
    /**
     * Receives the live selectedIds set itself, so a listener that keeps it will see later
     * changes.
     */
    var onSelectionChanged: ((Set<String>) -> Unit)? = null

    /**
     * The JVM name is changed because the property onSelectionChanged already generates a setter
     * with this name and the same erased signature.
     */
    @JvmName("listenSelectionChanged")
    fun setOnSelectionChanged(listener: (Set<String>) -> Unit) { onSelectionChanged = listener }
    /**
     * Renamed on the JVM for the same clash with the selectedIds property getter. It returns the
     * same mutable set, typed read-only.
     */
    @JvmName("selectedIdSet")
    fun getSelectedIds(): Set<String> = selectedIds

    /**
     * Inner, so each holder can reach selectedIds, onSelectionChanged and the constructor
     * callbacks.
     */
    inner class DownloadTaskViewHolder(private val binding: ItemDownloadTaskBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Rows are recycled, so every state branch sets the visibility of progressBar, cbSelect,
         * ivAction and tvStatus again. Otherwise a row would keep views from the task it showed
         * before.
         */
        @SuppressLint("SetTextI18n")
        fun bind(task: DownloadTask) {
            // 文件名
            binding.tvFileName.text = task.fileName

            // 根据状态设置界面表现
            when (val state = task.state) {
                is DownloadState.Pending -> {
                    binding.progressBar.isVisible = true
                    binding.progressBar.progress = 0
                    binding.tvDownloadInfo.text = "等待中..."
                    binding.tvSpeed.text = ""
                    binding.progressBar.isVisible = true
                    binding.progressBar.progress = 0
                    binding.tvDownloadInfo.text = "等待中..."
                    binding.tvSpeed.text = ""
                    binding.tvSpeed.isVisible = true
                    binding.cbSelect.isVisible = true
                    binding.ivAction.isVisible = false
                    binding.tvStatus.isVisible = false
                }
                is DownloadState.InProgress -> {
                    binding.progressBar.isVisible = true
                    binding.progressBar.progress = state.progress
                    binding.tvDownloadInfo.text =
                        "${DownloadTaskManager.formatFileSize(state.downloadedBytes)}/${DownloadTaskManager.formatFileSize(state.totalBytes)}"

                    // Worked example: 6,291,456 bytes left at 1,048,576 B/s gives 6 s, shown as
                    // "6s". 150 s gives "2m 30s", and 3725 s gives "1h 2m". A zero speed or
                    // nothing left shows "--" and avoids dividing by zero.
                    val remainingBytes = state.totalBytes - state.downloadedBytes
                    val remainingTime: String = if (state.speedBytesPerSecond > 0f && remainingBytes > 0) {
                        val seconds = (remainingBytes / state.speedBytesPerSecond).toLong()
                        when {
                            seconds < 60 -> "${seconds}s"
                            seconds < 3600 -> "${seconds / 60}m ${seconds % 60}s"
                            else -> "${seconds / 3600}h ${(seconds % 3600) / 60}m"
                        }
                    } else "--"
                    binding.tvSpeed.text = "${
                        DownloadTaskManager.formatSpeed(state.speedBytesPerSecond)
                    }  剩余: $remainingTime"
                    binding.tvSpeed.text = "${
                        DownloadTaskManager.formatSpeed(state.speedBytesPerSecond)
                    }  剩余: $remainingTime"
                    binding.tvSpeed.isVisible = true
                    binding.cbSelect.isVisible = true
                    binding.ivAction.isVisible = true
                    // Paused wires the same onPauseResume callback with a play icon, so only the
                    // icon and the task's state tell the two apart.
                    binding.ivAction.setImageResource(android.R.drawable.ic_media_pause)
                    binding.ivAction.setOnClickListener { onPauseResume(task) }
                    binding.tvStatus.isVisible = false
                }
                is DownloadState.Paused -> {
                    binding.progressBar.isVisible = true
                    binding.progressBar.progress = state.progress
                    binding.tvDownloadInfo.text =
                        "${DownloadTaskManager.formatFileSize(state.downloadedBytes)}/${DownloadTaskManager.formatFileSize(state.totalBytes)}"
                    binding.tvSpeed.text = "已暂停"
                    binding.tvSpeed.text = "已暂停"
                    binding.tvSpeed.isVisible = true
                    binding.cbSelect.isVisible = true
                    binding.ivAction.isVisible = true
                    binding.ivAction.setImageResource(android.R.drawable.ic_media_play)
                    binding.ivAction.setOnClickListener { onPauseResume(task) }
                    binding.tvStatus.isVisible = false
                }
                is DownloadState.Success -> {
                    binding.progressBar.isVisible = false
                    // The size is read from the file on disk, not from the state. File.length()
                    // gives 0 if the file is gone.
                    val fileSize = DownloadTaskManager.formatFileSize(task.targetFile.length())
                    // A completedAt of 0 or less counts as unset, so the file's modification time
                    // is used instead. That time is also 0 for a missing file.
                    val completedTime = if (task.completedAt > 0) task.completedAt else task.targetFile.lastModified()
                    val timeStr = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(Date(completedTime))
                    // parentFile is null for a bare file name, hence the fallback.
                    val parentFolderName = task.targetFile.parentFile?.name ?: "Unknown"
                    val subtitle = "$fileSize $timeStr 下载到:${parentFolderName} >"
                    binding.tvDownloadInfo.text = subtitle
                    binding.tvSpeed.isVisible = false
                    binding.tvDownloadInfo.text = subtitle
                    binding.tvSpeed.isVisible = false
                    binding.cbSelect.isVisible = true
                    binding.ivAction.isVisible = false
                    binding.tvStatus.isVisible = false
                }
                is DownloadState.Error -> {
                    binding.progressBar.isVisible = false
                    // Only an exact "File missing" message picks the deleted-locally text; any
                    // other message, or a null one, shows the generic failure.
                    val errorMsg = if (state.throwable.message == "File missing") "该文件已从本地删除" else "下载失败"
                    binding.tvDownloadInfo.text = errorMsg
                    binding.tvSpeed.text = ""
                    binding.cbSelect.isVisible = true
                    binding.ivAction.isVisible = true
                    binding.ivAction.setImageResource(DrawableIds.retryIcon)
                    // Each state that shows ivAction attaches its own listener; states without an
                    // action hide ivAction instead.
                    binding.ivAction.setOnClickListener { onRetry(task) }
                    binding.tvStatus.isVisible = false
                }
                is DownloadState.Cancelled -> {
                    binding.progressBar.isVisible = false
                    binding.tvDownloadInfo.text = "已取消"
                    binding.tvSpeed.text = ""
                    binding.tvSpeed.text = ""
                    binding.cbSelect.isVisible = true
                    binding.ivAction.isVisible = false
                    // Cancelled is the only state that shows tvStatus; all other branches hide it.
                    binding.tvStatus.isVisible = true
                    binding.tvStatus.text = "已取消"
                    binding.tvStatus.setTextColor(binding.root.context.getColor(ColorRes.statusCancelled))
                }
            }

            // 根据文件扩展名设置图标
            bindFileIcon(task.fileName)

            // 多选相关
            binding.cbSelect.setOnCheckedChangeListener(null)
            // The listener was cleared just before this line. The old one still holds the task
            // this holder showed before, and restoring isChecked would otherwise add or remove
            // that task's id.
            binding.cbSelect.isChecked = selectedIds.contains(task.taskId)
            binding.cbSelect.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    selectedIds.add(task.taskId)
                } else {
                    selectedIds.remove(task.taskId)
                }
                // Runs on every toggle. Adding an id that is already present leaves the set
                // unchanged.
                onSelectionChanged?.invoke(selectedIds)
            }

            // 点击打开文件
            if (task.isSuccess) {
                // Only successful tasks are clickable. Other rows clear the listener so a recycled
                // row cannot open another task's file.
                binding.root.setOnClickListener {
                    openFile(task)
                }
            } else {
                binding.root.setOnClickListener(null)
            }
            
            // 长按：未完成的任务交给 onCancel 处理
            binding.root.setOnLongClickListener {
               // Returns true in every case, so the long press is always consumed. Only tasks
               // whose isCompleted is false reach onCancel.
               if (!task.isCompleted) {
                   onCancel(task)
               }
                true
            }
        }

        private fun bindFileIcon(fileName: String) {
            // Takes the text after the last dot, or "" when there is no dot. So "a.tar.gz" yields
            // "gz" and counts as an archive.
            val extension = fileName.substringAfterLast('.', "").lowercase()
            val isZip = extension in listOf("zip", "rar", "7z", "tar", "gz")
            val drawable = TopicHelper.getFileIcon(extension, isZip)
            binding.ivFileIcon.setImageDrawable(drawable)
        }

        private fun openFile(task: DownloadTask) {
            try {
                val file = task.targetFile
                if (file.exists()) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    // NEW_TASK lets startActivity work even when the context is not an Activity.
                    // The URI below needs a provider whose authority is the package name plus
                    // ".fileProvider". getUriForFile throws if the file is outside that provider's
                    // paths, and the catch below handles it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // 使用 FileProvider 获取 URI
                    val uri = FileProvider.getUriForFile(
                        binding.root.context,
                        binding.root.context.packageName + ".fileProvider",
                        file
                    )
                    
                    // 根据后缀确定 MIME
                    val extension = file.extension.lowercase()
                    val mimeType = when(extension) {
                        "pdf" -> "application/pdf"
                        "jpg", "jpeg", "png" -> "image/*"
                        "apk" -> "application/vnd.android.package-archive"
                        "doc", "docx" -> "application/msword"
                        "ppt", "pptx" -> "application/vnd.ms-powerpoint"
                        "xls", "xlsx" -> "application/vnd.ms-excel"
                        "zip", "rar", "7z" -> "application/zip"
                        "mp3", "wav", "flac" -> "audio/*"
                        "mp4", "avi", "mkv" -> "video/*"
                        else -> "*/*"
                    }

                    intent.setDataAndType(uri, mimeType)
                    // Without this read grant, the receiving app cannot open the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    // Throws if no app handles the MIME type; the catch turns that into a toast.
                    binding.root.context.startActivity(intent)
                } else {
                     ToastUtils.EventBusHelper.show("文件不存在")
                }
            } catch (e: Exception) {
                ToastUtils.EventBusHelper.show("无法打开文件")
                e.printStackTrace()
            }
        }

        /**
         * 仅更新进度信息，不重新绑定整个 item（payload 机制）
         */
        @SuppressLint("SetTextI18n")
        fun updateProgress(task: DownloadTask) {
            // A payload is only emitted when the old and new states are both InProgress, so this
            // holder was last fully bound in the InProgress layout. Visibility and listeners stay
            // as they were; the click lambdas keep the task captured at that bind.
            when (val state = task.state) {
                is DownloadState.InProgress -> {
                    binding.progressBar.progress = state.progress
                    binding.tvDownloadInfo.text =
                        "${DownloadTaskManager.formatFileSize(state.downloadedBytes)}/${DownloadTaskManager.formatFileSize(state.totalBytes)}"
                    // Uses the same remaining-time calculation and format as bind.
                    val remainingBytes = state.totalBytes - state.downloadedBytes
                    val remainingTime: String = if (state.speedBytesPerSecond > 0f && remainingBytes > 0) {
                        val seconds = (remainingBytes / state.speedBytesPerSecond).toLong()
                        when {
                            seconds < 60 -> "${seconds}s"
                            seconds < 3600 -> "${seconds / 60}m ${seconds % 60}s"
                            else -> "${seconds / 3600}h ${(seconds % 3600) / 60}m"
                        }
                    } else "--"
                    binding.tvSpeed.text = "${
                        DownloadTaskManager.formatSpeed(state.speedBytesPerSecond)
                    }  剩余: $remainingTime"
                }
                else -> {}
            }
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the item view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DownloadTaskViewHolder {
        val binding = ItemDownloadTaskBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return DownloadTaskViewHolder(binding)
    }

    override fun onBindViewHolder(holder: DownloadTaskViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /** payload 机制：仅更新进度，避免重新绑定整个 item */
    override fun onBindViewHolder(holder: DownloadTaskViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty list means a full bind. Any payload at all leads to a progress-only update; the
        // payload values are never inspected.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            holder.updateProgress(getItem(position))
        }
    }

    /**
     * Selecting adds only the ids in currentList, while deselecting clears every id.
     * notifyDataSetChanged rebinds all rows so their checkboxes match the set.
     */
    fun setAllSelected(selected: Boolean) {
        if (selected) {
            selectedIds.addAll(currentList.map { it.taskId })
        } else {
            selectedIds.clear()
        }
        notifyDataSetChanged()
        onSelectionChanged?.invoke(selectedIds)
    }

    /** DiffUtil 比较器 */
    class DownloadTaskDiffCallback : DiffUtil.ItemCallback<DownloadTask>() {
        /**
         * Identity by taskId keeps a task in the same row while its state changes.
         */
        override fun areItemsTheSame(oldItem: DownloadTask, newItem: DownloadTask): Boolean =
            oldItem.taskId == newItem.taskId

        /**
         * Depends on DownloadTask's equals; when it returns false, getChangePayload decides
         * between a progress update and a full bind.
         */
        override fun areContentsTheSame(oldItem: DownloadTask, newItem: DownloadTask): Boolean =
            oldItem == newItem

        /**
         * payload：新旧状态都是下载中时只标记为进度更新，避免重新绑定整个 ViewHolder
         */
        override fun getChangePayload(oldItem: DownloadTask, newItem: DownloadTask): Any? {
            // The adapter only checks that a payload exists, so the "PROGRESS" value itself is
            // never read.
            return if (oldItem.state is DownloadState.InProgress && newItem.state is DownloadState.InProgress) {
                "PROGRESS" // 标记为进度更新
            } else {
                null // 走完整 bind
            }
        }
    }
}
