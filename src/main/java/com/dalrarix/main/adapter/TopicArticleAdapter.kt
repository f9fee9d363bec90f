/*
 * Shows selectable article rows in a list where the user picks articles, with pinned titles
 * getting a prefix tag. A shared cap of 20 counts both the article set and the file set. Each bind
 * first detaches the old check listener, then restores the checkbox state from `selectedArticles`,
 * then attaches a new listener. That listener enforces the cap and hands off to `onItemChecked`,
 * which updates the set and reports a list copy through `onSelectionChanged`.
 */
package com.dalrarix.main.adapter

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CompoundButton
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.utils.getColor
import com.dalrarix.main.databinding.ItemTopicConnectArticleBinding
import com.dalrarix.network.params.FileContent
import com.dalrarix.network.params.NewArticleItem
import drawable.shapeDrawable
import res.ColorRes
import toast.ToastUtils

class TopicArticleAdapter : HeaderFooterAdapter<NewArticleItem, ItemTopicConnectArticleBinding>() {

    /**
     * Membership is matched by `id`, not object equality. `selectedFiles` is never changed here;
     * only its size is read, toward the 20-item cap.
     */
    val selectedArticles = mutableSetOf<NewArticleItem>()
    val selectedFiles = mutableSetOf<FileContent>()

    var onSelectionChanged: ((List<NewArticleItem>) -> Unit)? = null

    override fun createBinding(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int): ItemTopicConnectArticleBinding {
        val binding = ItemTopicConnectArticleBinding.inflate(layoutInflater, parent, false)
        // The background is set once per created view, not on every bind.
        binding.root.background = shapeDrawable(getColor(ColorRes.cardBackground), dp(10))
        return binding
    }

    override fun bindItem(holder: BindingViewHolder<ItemTopicConnectArticleBinding>, item: NewArticleItem?, position: Int) {
        item ?: return

        val binding = holder.binding
        val title = item.title.trim()

        if (item.pinned) {
            // 置顶标题：前缀标签 + 加粗标题
            val spannable = SpannableStringBuilder().apply {
                append("[置顶] ")
                append(title)
                // The prefix is five characters long, so index 5 is where the title starts; only
                // the title is bolded, not the tag.
                setSpan(StyleSpan(Typeface.BOLD), 5, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            binding.tvTitle.text = spannable
            // Resets to NORMAL because a recycled view may still be bold from an unpinned bind,
            // which would also bold the tag.
            binding.tvTitle.setTypeface(null, Typeface.NORMAL)
        } else {
            binding.tvTitle.text = title
            binding.tvTitle.setTypeface(null, Typeface.BOLD)
        }

        // Detaches the previous item's listener first, so setting `isChecked` for a recycled view
        // does not change the selection.
        binding.rbSelect.setOnCheckedChangeListener(null)
        binding.rbSelect.isChecked = selectedArticles.any { it.id == item.id }

        binding.rbSelect.setOnCheckedChangeListener { button, isChecked ->
            // 选择的项中包括 文章 和 文件的数量 不能超出 20 个
            if (selectedArticles.size + selectedFiles.size >= 20 && isChecked) {
                binding.rbSelect.isChecked = false
                ToastUtils.show("最多只能选择20个！")
                return@setOnCheckedChangeListener
            }
            onItemChecked(binding, item, button, isChecked)
        }
    }

    private fun onItemChecked(binding: ItemTopicConnectArticleBinding, item: NewArticleItem, button: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            if (selectedArticles.none { it.id == item.id }) {
                selectedArticles.add(item)
            }
        } else {
            selectedArticles.firstOrNull { it.id == item.id }?.let { selectedArticles.remove(it) }
        }
        // Sends a copy, so callers never hold the live set.
        onSelectionChanged?.invoke(selectedArticles.toList())
    }

}
