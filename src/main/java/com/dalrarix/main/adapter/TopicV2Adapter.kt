/*
 * Shows knowledge-base cards with the name, the knowledge and member counts (a null member count
 * prints as "0"), a relative update time and a 48-unit cover icon. The icon source is chosen in
 * order: coverUrl if present, else a CoverUrlModel from id and thumbnailUrl when coverId is set,
 * else a palette colour by adapter position. Taps on the card body and on the more icon go to
 * separate nullable listeners. Each listener also has a setter exposed to Java under an onXxxClick
 * name.
 */
package com.dalrarix.main.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.setClickWithDelay
import com.dalrarix.framework.ext.setVisibleOrInvisible
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.ColorIds
import com.dalrarix.main.databinding.ItemTopicV2Binding
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.network.params.KnowledgeBase
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import covermodel.CoverUrlModel
import transform.RoundedBorderTransformation as BorderTransform
import java.util.Calendar
import drawable.DrawableBuilder
import res.ColorRes

class TopicV2Adapter : HeaderFooterAdapter<KnowledgeBase, ItemTopicV2Binding>() {

    /**
     * These are invoked with the bound item, and a null listener means the tap does nothing.
     */
    var contentClickListener: ((KnowledgeBase) -> Unit)? = null
    var extraClickListener: ((KnowledgeBase) -> Unit)? = null
    var moreClickListener: ((KnowledgeBase) -> Unit)? = null
    @JvmName("onContentClick")
    fun setContentClickListener(listener: (KnowledgeBase) -> Unit) { contentClickListener = listener }
    @JvmName("onExtraClick")
    fun setExtraClickListener(listener: (KnowledgeBase) -> Unit) { extraClickListener = listener }
    @JvmName("onMoreClick")
    fun setMoreClickListener(listener: (KnowledgeBase) -> Unit) { moreClickListener = listener }

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemTopicV2Binding {
        // The border does not depend on the item, so it is built once per holder instead of on
        // every bind.
        val binding = ItemTopicV2Binding.inflate(layoutInflater, parent, false)
        
        // Set item background
        binding.root.background = DrawableBuilder.roundedRect(
            backgroundColor = Color.TRANSPARENT,
            cornerRadius = dp(6),
            strokeColor = ResourceUtils2.getColor(ColorRes.cardStroke),
            strokeWidth = dp(1)
        )
        
        return binding
    }

    override fun bindItem(
        holder: BindingViewHolder<ItemTopicV2Binding>,
        base: KnowledgeBase?,
        position: Int
    ) {
        // A null item returns early, so the recycled card keeps its previous content and
        // listeners.
        val item = base ?: return
        val binding = holder.binding
        
        // Set name
        binding.tvName.text = item.name
        
        // Set count info
        binding.tvCount.text = String.format(
            "知识  %d  |  成员  %s",
            item.knowledgeNum,
            item.subscriptionCount ?: "0"
        )
        
        // Set update time
        binding.tvUpdateTime.text = formatUpdateTime(item.updateTime)

        val request = if (item.coverUrl.isNullOrEmpty()) {
            if (item.coverId.isNullOrEmpty()) {
                // The palette colour follows holder.adapterPosition, so the same topic can get a
                // different colour after items move.
                Glide.with(binding.ivIcon)
                    .load(TopicHelper.getPaletteColorRes(holder.adapterPosition))
            } else {
                Glide.with(binding.ivIcon)
                    .load(CoverUrlModel(item.id, item.thumbnailUrl))
            }
        } else {
            Glide.with(binding.ivIcon).load(item.coverUrl)
        }
        // Every source is decoded at 48 by 48 and centre-cropped before the border transform, so
        // icons match in size whatever their origin.
        request.override(dp(48), dp(48))
            .transform(
                CenterCrop(),
                BorderTransform(dp(4), dp(0.5), ResourceUtils2.getColor(ColorIds.iconBorder))
            )
            .into(binding.ivIcon)
        // An empty id hides the more icon but keeps its space, so the layout does not shift.
        setVisibleOrInvisible(binding.ivMore, item.id.isNotEmpty())
        // Click listeners
        binding.root.setClickWithDelay { contentClickListener?.invoke(item) }
        binding.ivMore.setClickWithDelay { moreClickListener?.invoke(item) }
    }

    /**
     * Gives HH:mm for the same calendar day, MM-dd for another day in the same year, and
     * yyyy-MM-dd otherwise. Unparseable or null input returns an empty string. A time earlier
     * today shows as something like "09:05".
     */
    fun formatUpdateTime(timeStr: String?): String {
        val date = TimeUtils.parse(timeStr)
        date?.let {
            // Both calendars use the default time zone, so "today" means the device's local day.
            val today = Calendar.getInstance()
            val updateTime = Calendar.getInstance().apply { setTime(date) }
            
            // The trailing ?: "" turns a null result from TimeUtils.format into an empty string.
            return when {
                today.get(Calendar.YEAR) == updateTime.get(Calendar.YEAR) &&
                    today.get(Calendar.DAY_OF_YEAR) == updateTime.get(Calendar.DAY_OF_YEAR) -> {
                    // Today - show time
                    TimeUtils.format(date, "HH:mm")
                }
                today.get(Calendar.YEAR) == updateTime.get(Calendar.YEAR) -> {
                    // Same year - show month-day
                    TimeUtils.format(date, "MM-dd")
                }
                else -> {
                    // Different year - show full date
                    TimeUtils.format(date, "yyyy-MM-dd")
                }
            } ?: ""
        }
        // Reached only when TimeUtils.parse returned null.
        return ""
    }
}
