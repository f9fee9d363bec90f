/*
 * A RecyclerView adapter for FileContent rows, with an optional footer as the last row and a
 * checkbox selection kept in selectedFiles and matched by id. getItemCount and getItemViewType add
 * the footer position, createBinding inflates the matching layout, and bindItem fills only file
 * rows. Checkbox changes go through onItemChecked, which, when showDetails is false, refuses
 * unfinished files and a combined total of twenty, then updates the set and sends a copy to
 * onSelectionChanged. selectAll and toggleSelectAll replace the whole selection and redraw every
 * row.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.viewbinding.ViewBinding
import toast.ToastUtils.EventBusHelper
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.R
import com.dalrarix.main.databinding.FilelistFooterBinding
import com.dalrarix.main.databinding.ItemFileListBinding
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.network.params.FileContent
import com.dalrarix.network.params.NewArticleItem
import files.FileUtils

class FileListAdapter : HeaderFooterAdapter<FileContent, ViewBinding>() {

    var position: Int = 0
    var contentViewType: Int = 0
    val footerViewType: Int = 1
    var footerVisible: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    var showMeta: Boolean = true

    // 是否显示详情，默认为true
    var showDetails: Boolean = true
    val selectedFiles = mutableSetOf<FileContent>()
    val selectedArticles = mutableSetOf<NewArticleItem>()
    var onItemClick: ((FileContent) -> Unit)? = null
    var onStopClick: ((FileContent) -> Unit)? = null
    var onSelectionChanged: ((List<FileContent>) -> Unit)? = null

    /** Whether rows are in selection (edit) mode. */
    var isEditMode: Boolean = false

    /** Setting it selects (true) or clears (false) every loaded item, like [selectAll]. */
    var toggleSelectAll: Boolean = false
        set(value) {
            field = value
            selectAll(value)
        }

    /**
     * Each of these vars already has a Kotlin setter with the same JVM signature as the matching
     * function, so the JvmName annotations give the functions other JVM names and avoid the clash.
     */
    @JvmName("listenSelectionChanged")
    fun setOnSelectionChanged(listener: (List<FileContent>) -> Unit) { onSelectionChanged = listener }
    @JvmName("listenItemClick")
    fun setOnItemClick(listener: (FileContent) -> Unit) { onItemClick = listener }
    @JvmName("listenStopClick")
    fun setOnStopClick(listener: (FileContent) -> Unit) { onStopClick = listener }
    @JvmName("applyShowDetails")
    fun setShowDetails(show: Boolean) { showDetails = show }
    @JvmName("applyPosition")
    fun setPosition(pos: Int) { position = pos }
    @JvmName("applyFooterVisible")
    fun setFooterVisible(visible: Boolean) { footerVisible = visible }
    /** Edit permission shows the meta line (same switch as [showMeta]). */
    fun setEditable(editable: Boolean) { showMeta = editable }
    fun setCanEdit(canEdit: Boolean) { showMeta = canEdit }
    /**
     * Returns the live set, not a copy, so a caller that changes it alters the selection with no
     * onSelectionChanged call and no redraw.
     */
    fun getSelectedList(): MutableSet<FileContent> = selectedFiles
    fun addAll2(list: Collection<FileContent>?) = addAll(list)
    fun remove3(file: FileContent) = removeItem(file)
    /**
     * With the footer shown the count is one more than the base count: a base count of 5 gives 6,
     * and getItemViewType maps position 5 to the footer.
     */
    override fun getItemCount(): Int {
        return super.getItemCount() + if (footerVisible) 1 else 0
    }

    override fun getItemViewType(position: Int): Int {
        // 如果 footer 可见且当前位置是最后一个位置，返回 footer 类型
        return if (footerVisible && position == itemCount - 1) {
            footerViewType
        } else {
            contentViewType
        }
    }

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ViewBinding {
        return if (viewType == footerViewType) {
            FilelistFooterBinding.inflate(layoutInflater, parent, false)
        } else {
            ItemFileListBinding.inflate(layoutInflater, parent, false)
        }
    }


    override fun bindItem(
        holder: BindingViewHolder<ViewBinding>,
        item: FileContent?,
        position: Int
    ) {
        val file = item ?: return
        val binding = holder.binding
        if (binding is ItemFileListBinding) {
            val type = TopicHelper.getFileIcon(file.contentType, file.folder)
            // Unfinished non-folder files show a processing state: at progress 40 the row reads
            // 处理中 and 40%, with the bar at 40. Folders and files at 100 show their formatted
            // update time and size, where a size of 0 prints --.
            if (file.progress != 100 && !file.folder) {
                binding.tvTime.text = "处理中"
                binding.tvSize.text = "${file.progress}%"
                binding.progressBar.progressDrawable =
                    ResourceUtils2.getDrawable(R.drawable.progress_blue_o)
                binding.progressBar.show()
                binding.progressBar.progress = file.progress
            } else {
                binding.progressBar.gone()
                binding.tvTime.text = TimeUtils.formatTime(file.updateTime ?: "")

                if (file.size == 0L) {
                    binding.tvSize.text = "--"
                }else{
                    binding.tvSize.text = FileUtils.formatSize(file.size)
                }
            }


            // Runs after the progress block, so an uploading file's time, size and bar drawable
            // override it; only uploading rows show the stop button that calls onStopClick.
            if (file.isUploading) {
                binding.tvStop.show()
                binding.tvTime.text = "上传中"
                binding.tvSize.text = "${file.progress}%"
                binding.progressBar.progressDrawable =
                    ResourceUtils2.getDrawable(R.drawable.progress_blue)
                binding.progressBar.show()
                binding.progressBar.progress = file.progress
            } else {
                binding.tvStop.gone()
            }

            if (!file.userName.isNullOrEmpty()) {
                binding.tvUser.show()
                binding.tvUser.text = file.userName
            }else{
                binding.tvUser.gone()
            }

            binding.tvStop.setThrottledClick {
                onStopClick?.invoke(file)
            }

            binding.rbSelect.show()
            // 设置checkbox状态
            binding.rbSelect.setOnCheckedChangeListener(null)  // 先移除监听器，避免循环触发
            // Matching by id keeps the box ticked when the same file comes back as a new object
            // after a reload.
            binding.rbSelect.isChecked = selectedFiles.any { it.id == file.id }
            // Set again on every bind, so a recycled box reports against the file it now shows,
            // not the one it held before.
            binding.rbSelect.setOnCheckedChangeListener { button, isChecked ->
                onItemChecked(file, binding, button, isChecked)
            }

            val withTint = type
            binding.ivType.background = withTint
            binding.tvTitle.text = if (file.fileName.isEmpty()) "无标题" else file.fileName

            binding.root.setThrottledClick {
                onItemClick?.invoke(file)
            }

            // 根据 showDetails 控制详细信息的显示
            binding.tvTime.setVisibleOrGone(showDetails)
            binding.tvSize.setVisibleOrGone(showDetails)
            binding.tvUser.setVisibleOrGone(showDetails && !file.userName.isNullOrEmpty())

        } else if (binding is FilelistFooterBinding) {
            // footer 无需额外处理
        }
    }

    /**
     * Selecting adds every loaded item on top of any already kept, and clearing empties the set.
     * The listener then gets a snapshot list, and all rows rebind so their boxes match.
     */
    fun selectAll(isSelected: Boolean) {
        if (isSelected) {
            // 全选所有项目
            selectedFiles.addAll(data)
        } else {
            // 取消全选
            selectedFiles.clear()
        }
        
        // 通知选择状态变化
        onSelectionChanged?.invoke(selectedFiles.toList())
        
        // 刷新所有项目的选择状态
        notifyDataSetChanged()
    }

    private fun onItemChecked(
        item: FileContent,
        binding: ItemFileListBinding,
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        // The processing and limit guards apply only when showDetails is false; with details
        // shown, any row can be checked or unchecked.
        if (!showDetails) {
            // 如果文件未处理完成，提示无法勾选
            val isFileUploaded = item.progress == 100 || item.folder
            if (!isFileUploaded && isChecked) {
                // Unticking the box here fires this same listener again with isChecked false. That
                // pass removes nothing and reports the unchanged selection before this call
                // returns.
                binding.rbSelect.isChecked = false
                // 发送提示消息
                EventBusHelper.showToast( "正在处理，完成后可勾选")
                return
            }
            // 检查选择数量限制（每次只能增加一个，所以只需要检查是否会超过20个）
            if (selectedFiles.size + selectedArticles.size >= 20 && isChecked) {
                // 如果已达到最大数量，且当前要选择，则取消该选择
                binding.rbSelect.isChecked = false
                // 发送提示消息
                EventBusHelper.showToast("最多只能选择20个！")
                // The limit counts files and articles together: 15 files plus 5 articles make 20,
                // so ticking one more file is undone.
                return

            }
        }

        // Adds only when no entry with this id exists, and removes the stored entry found by id,
        // because the stored object may not be the one bound here.
        if (isChecked) {
            // 添加到选中列表
            if (selectedFiles.find { it.id == item.id } == null) {
                selectedFiles.add(item)
            }
        } else {
            // 从选中列表中移除
            selectedFiles.find { it.id == item.id }?.let {
                selectedFiles.remove(it)
            }
        }

        // 通知外部选择项变化
        onSelectionChanged?.invoke(selectedFiles.toList())
    }
}
