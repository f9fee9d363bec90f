/*
 * Binds article items into rounded cards with a styled title, a formatted update time and a more
 * button. The title is built in a SpannableStringBuilder: optional colored pinned and draft labels
 * come first, then the trimmed title in bold. The more button is shown only when the permission
 * set through setUserPermission marks the user as owner or cooperator. Taps on the card or on that
 * button go to two nullable callbacks.
 */
package com.dalrarix.main.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.ViewUtils
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.databinding.ItemTopicArticleBinding
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.network.params.NewArticleItem
import com.dalrarix.network.params.SubscriptionStatusData
import res.IconRes
import drawable.DrawableBuilder

class TopicArticleCardAdapter : HeaderFooterAdapter<NewArticleItem, ItemTopicArticleBinding>() {

    var articleClickListener: ((item: NewArticleItem) -> Unit)? = null

    private var userPermission:SubscriptionStatusData?=null

    /**
     * Only stores the value; rows already bound keep their more-button visibility until they are
     * bound again.
     */
    fun setUserPermission(userPermission: SubscriptionStatusData) {
        this.userPermission=userPermission

    }

    var moreClickListener: ((item: NewArticleItem, anchor: View) -> Unit)? = null
    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemTopicArticleBinding {
        val binding = ItemTopicArticleBinding.inflate(layoutInflater, parent, false)
        binding.root.background = DrawableBuilder.create(
            color = ResourceUtils2.getColor(IconRes.itemBackground),
            cornerSize = ViewUtils.dpToPx(10),
        )
        return binding
    }


    override fun bindItem(
        holder: BindingViewHolder<ItemTopicArticleBinding>,
        item: NewArticleItem?,
        position: Int
    ) {
        if (item == null)
            return
        val binding = holder.binding
        val title = item.title.trim()
        val builder = SpannableStringBuilder()
        if (item.pinned) {
            // Each label's span runs from the builder length before appending to the length after
            // it, so the spans sit side by side and never overlap.
            val start = builder.length
            builder.append("[置顶] ")
            builder.setSpan(
                ForegroundColorSpan(Color.parseColor("#667085")),
                start,
                builder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        if (!item.published) {
            val start = builder.length
            builder.append("[草稿] ")
            builder.setSpan(
                ForegroundColorSpan(Color.parseColor("#E08484")),
                start,
                builder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // For a pinned draft titled "Hi ", the two label spans cover 0 to 5 and 5 to 10, and the
        // bold span covers 10 to 12 for the trimmed "Hi".
        val titleStart = builder.length
        builder.append(title)
        builder.setSpan(StyleSpan(Typeface.BOLD), titleStart, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.tvTitle.text = builder
        // Only the title span is bold; the view itself stays regular.
        binding.tvTitle.setTypeface(null, Typeface.NORMAL)
        val updateTime = item.updateTime
        binding.tvUpdateTime.text = TimeUtils.formatTime(updateTime)
        binding.root.setOnThrottledClick {
            articleClickListener?.invoke(item)
        }

            // A null permission, or one in which neither flag is true, hides the button.
            binding.ivMore.setVisibleOrGone(userPermission?.owner==true || userPermission?.cooperator==true)
            binding.ivMore.setOnThrottledClick {
                // Passes the tapped view along with the item as the anchor.
                moreClickListener?.invoke(item,it)
            }

    }
}
