/*
 * Shows QuestionAnswer search results with a title, a plain-text preview of the answer, the update
 * time and an optional cover image. Row and more-button taps are forwarded to the assignable
 * callbacks. The preview removes Markdown image syntax and double-bracketed numeric references, so
 * "see ![a](b.png) [[3]]" becomes "see". The cover goes through TopicHelper.loadCover, and the
 * bitmap it returns is loaded by Glide with a center crop and 8dp rounded corners.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.dpToPx
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.main.databinding.ItemTopicSearchBinding
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.network.params.QuestionAnswer

class TopicSearchAdapter : HeaderFooterAdapter<QuestionAnswer, ItemTopicSearchBinding>() {
    /**
     * Both callbacks are read when a tap happens, so they can be assigned after binding; while
     * null, taps are ignored.
     */
    var onItemClick: ((QuestionAnswer) -> Unit)? = null
    var onMoreClick: ((QuestionAnswer, View) -> Unit)? = null

    override fun bindItem(holder: BindingViewHolder<ItemTopicSearchBinding>, item: QuestionAnswer?, position: Int) {
        item ?: return
        holder.binding.run {
            // 标题处理
            tvTitle.text = if (item.question?.isEmpty() == true) {
                "无标题"
            } else {
                // Only an empty question gets the placeholder title; a whitespace-only one trims
                // to empty text, and a null question falls through here and leaves the title
                // empty.
                item.question?.trim()
            }

            // 描述处理
            tvDescription.text = item.answer?.let { text ->
                text
                    .replace("!\\[(.*?)]\\((.*?)\\)".toRegex(), "") // 去除图片
                    .replace("\\[\\[(\\d+)]]".toRegex(), "") // 去除引用
                    .trim()
            }

            // 封面图显示
            ivCover.setVisibleOrGone(!item.coverUrl.isNullOrEmpty())

            // 更新时间
            tvUpdateTime.text = item.updateTime?.let {
                // The time text is cleared when updateTime is null.
                TimeUtils.formatTime(it)
            }

            // 点击事件
            root.setOnThrottledClick {
                // The listener is replaced on every bind, so a recycled row always reports the
                // item it currently shows.
                onItemClick?.invoke(item)
            }

            ivMore.setOnThrottledClick { view ->
                onMoreClick?.invoke(item, view)
            }

            // 封面加载
            val url = item.coverUrl?.takeIf { it.startsWith("http") } ?: ""
            // The direct url is used only when coverUrl already starts with http; otherwise it is
            // empty and the fallback is coverUrl appended to the fixed host prefix.
            val fallback = if (!item.coverUrl.isNullOrEmpty()) "https://files.app.example${item.coverUrl}" else ""
            // The item id goes along with both URLs, so the helper can identify which topic the
            // cover belongs to.
            TopicHelper.loadCover(ivCover, url, item.id, customCoverUrl = fallback) { bitmap ->
                com.bumptech.glide.Glide.with(ivCover)
                    .load(bitmap)
                    .apply(
                        RequestOptions()
                            .transform(
                                CenterCrop(),
                                RoundedCorners(8.dpToPx())
                            )
                    )
                    .into(ivCover)
            }
        }
    }

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemTopicSearchBinding {
        return ItemTopicSearchBinding.inflate(layoutInflater, parent, false)
    }
}
