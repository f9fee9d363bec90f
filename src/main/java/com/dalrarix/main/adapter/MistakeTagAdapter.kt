/*
 * Shows knowledge mistake tags as selectable chips with a tag name and a count, highlighting the
 * chip whose tag string equals the stored selection. A tap stores the tapped tag, reports the item
 * through onItemClick and then redraws every row, so the old chip loses its highlight and the new
 * one gains it. setSelectedTag only stores the value, so callers that use it directly must refresh
 * the list themselves.
 */
package com.dalrarix.main.adapter

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.setSafeClickListener
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.ColorIds
import com.dalrarix.main.databinding.ItemMistakeTagBinding
import com.dalrarix.network.params.KnowledgeMistakesTagData
import drawable.DrawableBuilder
import res.ColorRes

class MistakeTagAdapter : HeaderFooterAdapter<KnowledgeMistakesTagData, ItemMistakeTagBinding>() {
    /**
     * Each row draws its own copy of these drawables. Both have the same fill and differ only in the 1dp
     * stroke colour.
     */
    private val normalBackground: GradientDrawable = DrawableBuilder.gradientDrawable(
        ResourceUtils2.getColor(ColorRes.colorTagBg),
        dp(10),
        ResourceUtils2.getColor(ColorRes.colorTagBg),
        dp(1)
    )
    private val selectedBackground: GradientDrawable = DrawableBuilder.gradientDrawable(
        ResourceUtils2.getColor(ColorRes.colorTagBg),
        dp(10),
        ResourceUtils2.getColor(ColorRes.colorSelected),
        dp(1)
    )

    private var selectedTag: String = ""

    var onItemClick: ((KnowledgeMistakesTagData) -> Unit)? = null
    fun setOnTagSelected(listener: (KnowledgeMistakesTagData) -> Unit) { onItemClick = listener }

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemMistakeTagBinding {
        return ItemMistakeTagBinding.inflate(layoutInflater, parent, false)
    }

    override fun bindItem(
        holder: BindingViewHolder<ItemMistakeTagBinding>,
        item: KnowledgeMistakesTagData?,
        position: Int
    ) {
        // Null items are left unbound, so the recycled view keeps whatever it last showed.
        val data = item ?: return
        holder.binding.run {
            val isSelected = data.tag == selectedTag
            val background = if (isSelected) selectedBackground else normalBackground
            // A drawable without a constant state falls back to the shared instance itself.
            root.background = background.constantState?.newDrawable() ?: background
            tvTag.text = data.tag
            tvTag.setTextColor(if (isSelected) ResourceUtils2.getColor(ColorRes.colorSelected) else ResourceUtils2.getColor(ColorRes.colorUnselected))
            tvCount.text = data.count.toString()
            // Unselected counts use their own tag-count colour, not the unselected tag text
            // colour.
            tvCount.setTextColor(if (isSelected) ResourceUtils2.getColor(ColorRes.colorSelected) else ResourceUtils2.getColor(ColorIds.colorTagCount))

            root.setSafeClickListener {
                setSelectedTag(data.tag)
                onItemClick?.invoke(data)
                // A full refresh is needed because only the selected tag string is stored, not the
                // row index of the previous selection.
                notifyDataSetChanged()
            }
        }
    }

    fun setSelectedTag(tag: String) {
        selectedTag = tag
    }
}
