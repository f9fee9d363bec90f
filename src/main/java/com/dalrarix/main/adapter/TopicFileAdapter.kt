/*
 * Binds FileContent rows into a header/footer list. Topic rows get a shared or private icon, and
 * file rows get a file icon plus update time and size. In select mode the arrow is hidden and one
 * selected row is tracked. bindItem records the selected row's position while binding, and the
 * click handler clears the old row, marks the new one and refreshes both before calling
 * onItemClick. setSelectMode only flips the flag, so rows change only when they are rebound.
 */
package com.dalrarix.main.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.throttledClickListener
import com.dalrarix.framework.utils.ResourceUtils
import com.dalrarix.main.ColorIds
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.databinding.ItemTopicFileBinding
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.network.params.FileContent
import files.FileUtils

class TopicFileAdapter : HeaderFooterAdapter<FileContent, ItemTopicFileBinding>() {

    var selectMode = false
    /**
     * -1 means no selected row is known, so getOrNull returns null and the first click clears
     * nothing.
     */
    var selectedPosition = -1
    var onItemClick: ((FileContent) -> Unit)? = null

    /**
     * Distinct JVM names keep these setters from clashing with the setters generated for the
     * properties of the same name.
     */
    @JvmName("listenItemClick")
    fun setOnItemClick(listener: (FileContent) -> Unit) { onItemClick = listener }
    @JvmName("applySelectMode")
    fun setSelectMode(select: Boolean) { selectMode = select }

    override fun createBinding(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int): ItemTopicFileBinding {
        return ItemTopicFileBinding.inflate(layoutInflater, parent, false)
    }

    override fun bindItem(
        holder: BindingViewHolder<ItemTopicFileBinding>,
        content: FileContent?,
        position: Int
    ) {
        // A null item leaves the recycled row as it was.
        content ?: return

        holder.binding.run {
            flTopic.setVisibleOrGone(content.isTopic)

            if (content.isTopic) {
                ivTopic.setImageResource(
                    when (val topic = content.topic) {
                        null -> DrawableIds.icTopicPrivate
                        else -> if (topic.share) DrawableIds.icTopicShared else DrawableIds.icTopicPrivate
                    }
                )
            } else {
                ivTopic.setImageResource(DrawableIds.icFile)
            }
            tvName.text = content.nameWrapper

            tvTimeAndSize.setVisibleOrGone(!content.isTopic)
            if (!content.isTopic) {
                // Empty parts are dropped before joining: size 0 shows only the time, and both
                // present are joined by two spaces.
                tvTimeAndSize.text = listOf(
                    TimeUtils.formatTime(content.updateTime.orEmpty()),
                    if (content.size != 0L) FileUtils.formatFileSize(content.size) else ""
                ).filter {
                    it.isNotEmpty()
                }.joinToString("  ")
            }

            ivRight.setVisibleOrGone(!selectMode)

            // Selection is learned from bound rows, so selectedPosition follows the last selected
            // row bound.
            if (selectMode && content.select) {
                selectedPosition = position
            }
            root.setBackgroundColor(
                if (selectMode && content.select) ResourceUtils.getColor(ColorIds.selectedItemBackground) else Color.TRANSPARENT
            )
            root.throttledClickListener {
                // In select mode, move the single selection to the clicked item
                if (selectMode && position != selectedPosition) {
                    data.getOrNull(selectedPosition)?.select = false
                    // Rebinding the old row repaints its background as transparent.
                    notifyItemChanged(selectedPosition)

                    selectedPosition = position
                    content.select = true
                    notifyItemChanged(selectedPosition)
                }
                onItemClick?.invoke(content)
            }
        }
    }
}
