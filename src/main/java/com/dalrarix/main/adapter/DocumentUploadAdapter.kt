/*
 * Shows upload rows for FileContent items: a type icon, the name, a status line, a progress bar
 * with percent text, and a delete button once the upload is done. bindItem sets the fixed parts
 * and the visibility, then passes the bar to updateProgress. updateProgress starts an animation
 * through ProgressAnimator only when an item's progress differs from the last value recorded for
 * its uuid. Three maps persist across binds: animators and lastProgressMap keyed by uuid, and
 * viewAnimators keyed by ProgressBar, so a recycled bar can have another item's animation
 * cancelled.
 */
package com.dalrarix.main.adapter

import android.animation.ValueAnimator
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.fadeIn
import com.dalrarix.framework.ext.fadeOut
import com.dalrarix.framework.ext.fadeOutInvisible
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setThrottledClickListener
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.FileSizeFormatter
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.databinding.ItemDocumentUploadBinding
import com.dalrarix.main.utils.ProgressAnimator
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.network.params.FileContent
import logging.AppLogger
import res.StringRes
import java.util.WeakHashMap

/**
 * 通用文档上传适配器
 */
class DocumentUploadAdapter : HeaderFooterAdapter<FileContent, ItemDocumentUploadBinding>() {
    
    /**
     * Receives the item and the adapter position captured when the row was bound.
     */
    var onDeleteClick: ((FileContent, Int) -> Unit)? = null
    
    // 缓存每个item的动画器和最后进度，避免重复创建
    private val animators = mutableMapOf<String, ValueAnimator>()
    /**
     * The entry for a key is removed once progress reaches 100, so a later bind of the same
     * finished item animates again.
     */
    private val lastProgressMap = mutableMapOf<String, Int>()
    // 记录每个进度条当前绑定的动画器，复用时取消旧动画
    private val viewAnimators = WeakHashMap<ProgressBar, ValueAnimator>()
    
    override fun createBinding(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int): ItemDocumentUploadBinding {
        return ItemDocumentUploadBinding.inflate(layoutInflater, parent, false)
    }
    
    override fun bindItem(
        holder: BindingViewHolder<ItemDocumentUploadBinding>,
        item: FileContent?,
        position: Int
    ) {
        item?.let { data ->
            holder.binding.apply {
                ivType.setImageDrawable(TopicHelper.getFileIcon(data.contentType))
                
                tvFileName.text = data.nameWrapper
                // Finished means not uploading and progress at least 100; for example, progress
                // 100 with isUploading still true counts as uploading.
                val isFinished = !data.isUploading && data.progress >= 100
                tvFileInfo.text = when {
                    // For example, contentType "pdf" gives "PDF·" followed by the formatted size,
                    // and "pro" is shown as HTML.
                    isFinished -> String.format(
                        "%s·%s",
                        if (data.contentType == "pro") "HTML" else data.contentType.uppercase(),
                        FileSizeFormatter.format(data.size)
                    )
                    data.isUploading -> ResourceUtils2.getString(StringRes.uploading)
                    else -> ResourceUtils2.getString(StringRes.uploadWaiting)
                }

                // 强制初始化状态
                if (!data.isUploading && data.progressTask == null) {
                    // This runs after the when, so any item that is not uploading and has no
                    // progressTask, including one counted as finished, gets the waiting text and
                    // an empty bar.
                    progressBar.progress = 0
                    tvFileInfo.text = ResourceUtils2.getString(StringRes.uploadWaiting)
                }

                //进度条样式（完成与未完成使用不同的进度条背景）
                if (data.progress == 100) {
                    // Only exactly 100 gets the complete drawable; values above 100 count as
                    // finished but keep the incomplete one.
                    progressBar.progressDrawable = ResourceUtils2.getDrawable(DrawableIds.progressDrawableComplete)
                } else {
                    progressBar.progressDrawable = ResourceUtils2.getDrawable(DrawableIds.progressDrawableIncomplete)
                }


                // 显示/隐藏进度条与百分比
                if (isFinished) {
                   // The delete button is shown only in this branch, so deletion is offered only
                   // for finished uploads.
                   tvProgress.fadeOutInvisible(300)
                   progressBar.fadeOut(300)
                   ivDelete.fadeIn(300)
                } else {
                    tvProgress.show()
                    progressBar.show()
                    ivDelete.gone()
                }

                // Runs on every bind after visibility is set; a rebind with unchanged progress
                // returns early inside it.
                updateProgress(data, progressBar, tvProgress)
                
                ivDelete.setThrottledClickListener {
                    onDeleteClick?.invoke(data, position)
                }
            }
        }
    }

    fun updateProgress(
        data: FileContent,
        progressBar: ProgressBar,
        tvProgress: TextView
    ) {
        val isUploading = data.isUploading
        val currentProgress = data.progress
        val progressTask = data.progressTask
        AppLogger.log("updateProgressSmoothly $isUploading $currentProgress ${progressTask?.progress}")
        // All items with a null uuid map to one shared key and therefore share their animator and
        // progress entries.
        val key = data.uuid ?: ""
        // If this bar last ran an animator other than the one stored for this item, it is
        // cancelled, so a recycled bar stops following another item. Identity is compared so that
        // the item's own running animation survives.
        viewAnimators[progressBar]?.takeIf { it !== animators[key] }?.cancel()

        //1.解析 last progress.
        val lastProgress = lastProgressMap[key]
        val targetProgress = data.progress

        //2. 如果进度一致则不处理.上传中/完成（都会触发）
        if(lastProgress == targetProgress){
            // Unchanged progress keeps any running animation; for example, a rebind at 40 after 40
            // was recorded does nothing more.
            return
        }

        //3. 如果不一致则取消动画(上传中/完成),更新进度
        animators[key]?.cancel()
        val oldProgress = targetProgress
        // The target is recorded before animating, so a rebind at the same value during the
        // animation returns at the check above.
        lastProgressMap[key] = oldProgress

        //4.执行动画
        val animator = if (progressTask != null) {
            // With a task, the bar animates from progress to nextProgress over preTime, which is
            // raised to at least 1, so a zero or negative time becomes 1.
            ProgressAnimator.animateWithDynamicPreTime(
                progressBar = progressBar,
                startProgress = progressTask.progress,
                endProgress = progressTask.nextProgress,
                preTime = progressTask.preTime.coerceAtLeast(1),
                progressText = tvProgress,
                key = key
            )
        } else {
            // Without a task, the bar animates toward data.progress.
            ProgressAnimator.animateProgress(
                progressBar, data.progress, tvProgress, key
            )
        }
        animators[key] = animator
        // Stored under both the item key and the bar, which the cancel checks at the top of this
        // method read.
        viewAnimators[progressBar] = animator

        //5.处理完成后的清理逻辑
        if(targetProgress == 100){
            // At 100 the item's entries are dropped, but viewAnimators still maps the bar to this
            // animator, so the next bind onto this bar cancels it.
            lastProgressMap.remove(key)
            animators.remove(key)
        }
    }


}
