/*
 * Lists documents with a thumbnail, a title, a page-count and author line, an optional date, and a
 * checkbox. Checkbox taps flip the item's own isSelect field, redraw the icon, and then call
 * onCheckChanged. Taps on the row call onItemClick instead. Each created binding tries to apply a
 * remote serif font to its title.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.setThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.databinding.ItemTopicCreateSearchBinding
import com.dalrarix.main.utils.SilentFontLoader
import com.dalrarix.network.params.LearnParams
import transform.RoundedBorderTransformation as BorderTransform
import transform.ResizeTransformation as SizeTransform
import res.ColorRes

class TopicDocumentAdapter :
    HeaderFooterAdapter<LearnParams.DocumentData, ItemTopicCreateSearchBinding>() {

    var onItemClick: ((LearnParams.DocumentData) -> Unit)? = null
    var onCheckChanged: ((LearnParams.DocumentData) -> Unit)? = null
    @JvmName("listenItemClick") fun setOnItemClick(l: (LearnParams.DocumentData) -> Unit) { onItemClick = l }
    @JvmName("listenCheckChanged") fun setOnCheckChanged(l: (LearnParams.DocumentData) -> Unit) { onCheckChanged = l }
    override fun createBinding(
        inflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemTopicCreateSearchBinding {
        val binding = ItemTopicCreateSearchBinding.inflate(inflater, parent, false)
        // The font is requested once per created binding, not per bind. If getTypeface returns
        // null, the title keeps its default typeface.
        SilentFontLoader.getInstance()
            .getTypeface(
                context = binding.root.context,
                fontUrl = "https://cdn.fonts.example/fonts/SourceHanSerifCN-Bold.otf"
            )?.also { binding.tvTitle.typeface = it }
        return binding
    }

    override fun bindItem(
        holder: BindingViewHolder<ItemTopicCreateSearchBinding>,
        item: LearnParams.DocumentData?,
        position: Int
    ) {
        if (item == null) return
        val binding = holder.binding
        binding.root.setThrottledClick {
            onItemClick?.invoke(item)
        }
        // The icon is set from the model on every bind because recycled views would otherwise show
        // another item's check state.
        bindCheckIcon(binding, item.isSelect)
        binding.flCheck.setThrottledClick {
            // The toggle writes into the item itself, so the new state survives rebinding. The
            // listener runs only after the icon has been updated.
            item.isSelect = !item.isSelect
            bindCheckIcon(binding, item.isSelect)
            onCheckChanged?.invoke(item)
        }
        // The thumbnail is resized to 56×75 dp first and then framed by the border transform using
        // dp(3), dp(1) and the cover border colour.
        Glide.with(binding.ivCover).load(item.thumbnail).transform(
            SizeTransform(dp(56), dp(75)),
            BorderTransform(
                dp(3),
                dp(1),
                ResourceUtils2.getColor(ColorRes.coverBorder)
            )
        ).into(binding.ivCover)
        binding.tvTitle.text = item.title
        // Non-empty authors take priority, then publisher, then an empty string. For example, with
        // pageCount 120, no authors and publisher "X", the text is "120页 | X". With neither value
        // it is just "120页".
        val author = if (item.authors.isNullOrEmpty()) {
            item.publisher ?: ""
        } else {
            item.authors
        }
        binding.tvInfo.text =
            "%d页%s".format(item.pageCount, if (author.isNullOrEmpty()) "" else " | $author")

        // The time view is hidden when date is null or empty.
        binding.tvTime.setVisibleOrGone(item.date.isNullOrEmpty().not())
        binding.tvTime.text = item.date
    }

    private fun bindCheckIcon(
        binding: ItemTopicCreateSearchBinding,
        checked: Boolean,
    ) {
        binding.ivCheck.setImageResource(if (checked) DrawableIds.checkboxChecked else DrawableIds.checkboxUnchecked)
    }
}
