/*
 * Renders the steps of a search thinking trace, one TextItem per row with a progress or complete
 * flag, an optional action icon and a background. Action rows whose first action name is a listed
 * keyword or contains the search word get a highlighted card that can be tapped. The
 * filter-condition step becomes text with two clickable spans, one for its label and one for its
 * time range. Both report through onActionClick with the row's adapter position and an area code.
 */
package com.dalrarix.main.adapter

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.orElse
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.ColorIds
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.databinding.ItemSearchThinkBinding
import com.dalrarix.network.bean.TextItem
import com.dalrarix.network.model.ScholarFilterConfig
import drawable.DrawableBuilder
import res.ColorRes

/**
 * 搜索时思考过程
 */
class SearchThinkAdapter  : HeaderFooterAdapter<TextItem, ItemSearchThinkBinding>() {
    /**
     * When true, the last row never shows its mask. It is read only during binding, so a change
     * shows after the rows rebind.
     */
    var maskDisabled: Boolean = false
    var onActionClick: ((Int, Int) -> Unit)? = null  // 参数：position、点击区域（0 为筛选项，1 为时间）

    /**
     * Resolved on first use through ViewModelLocator. Only the filter-condition branch reads it,
     * to look up filter configs by label.
     */
    private val viewModel: AppViewModel by lazy { ViewModelLocator.get(AppViewModel::class.java) }

    // 需要展示卡片背景的思考关键词
    private val actionKeywords = listOf("生成图片", "图片编辑", "发送邮件", "编写代码", "筛选条件")
    override fun createBinding(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int): ItemSearchThinkBinding {
        return ItemSearchThinkBinding.inflate(layoutInflater, parent, false)
    }

    override fun bindItem(holder: BindingViewHolder<ItemSearchThinkBinding>, item: TextItem?, position: Int) {
        item ?: return
        val binding = holder.binding
        // 状态图标
        binding.ivFlag.setImageResource(
            if (item.isComplete) DrawableIds.thinkFlagComplete else DrawableIds.thinkFlagProgress
        )
        // action 类型取第一个动作名，其他类型为 null
        val key: String? = if (item.type == "action") item.extra?.action?.firstOrNull() ?: "" else null
        // key is null for non-action items and empty for an action with no names. An empty key
        // gets no background but still shows the logo, with the default icon, because iconFor("")
        // matches no case.
        val isDeepSearch = key != null && key.contains("搜索")
        val isKeyword = actionKeywords.contains(key)
        val showCard = isKeyword || isDeepSearch
        // Background, logo, movement method and click listener are set on every path, because a
        // recycled row would otherwise keep the previous item's state.
        binding.flContent.background = when {
            showCard -> DrawableBuilder.build(
                ResourceUtils2.getColor(ColorIds.thinkActionHighlightBg),
                dp(6)
            )

            !key.isNullOrEmpty() -> DrawableBuilder.build(
                ResourceUtils2.getColor(ColorIds.thinkActionBg),
                dp(6)
            )

            else -> null
        }
        // 设置图标和文本
        binding.ivLogo.setVisibleOrGone(key != null)
        binding.ivLogo.setImageResource(if (key == null) 0 else iconFor(key))
        val message = if (key == "筛选条件") {
            // The text is pipe-separated into label, time code and, for code 5, a custom time
            // text. For example, "x|5|custom" gives label x and the time text "custom".
            val parts = item.text.split("|")
            val labelValue = parts.getOrNull(0).orElse(AllKeyProvider)
            val timeValue = parts.getOrNull(1) ?: ""
            val configs = viewModel.findScholarFilterByLabel(labelValue)
            // If the last matched config carries the all-label, every matched label is joined with
            // hyphens, so A then 全部 gives "A-全部". Otherwise only the last label is shown, or an
            // empty string when nothing matched.
            var configLabel = if (configs.lastOrNull()?.configLabel == "全部") {
                configs.joinToString(separator = "-", transform = ConfigLabelMapper)
            } else {
                configs.lastOrNull()?.configLabel ?: ""
            }
            // A label longer than six characters keeps its first six plus "...", so an
            // eight-character label becomes nine characters. The time text below is cut the same
            // way.
            if (configLabel.length > 6) {
                configLabel = configLabel.take(6) + "..."
            }
            var timeText = when (timeValue) {
                "1" -> "一天内"
                "2" -> "一周内"
                "3" -> "一月内"
                "4" -> "一年内"
                "5" -> parts.getOrNull(2) ?: "自定义时间"
                else -> "不限时间"
            }
            if (timeText.length > 6) {
                timeText = timeText.substring(0, 6) + "..."
            }

            val builder = SpannableStringBuilder()
            builder.append("筛选条件：")

            val labelStart = builder.length
            builder.append(configLabel)
            val labelEnd = builder.length
            val labelClick = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // adapterPosition is read at click time rather than when binding, so the
                    // callback gets the row's index after later inserts or removals.
                    onActionClick?.invoke(holder.adapterPosition, 0)
                }
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ResourceUtils2.getColor(ColorRes.colorLink)
                    ds.isUnderlineText = false
                }
            }
            builder.setSpan(labelClick, labelStart, labelEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            builder.append("，")

            val timeStart = builder.length
            builder.append(timeText)
            val timeEnd = builder.length
            val timeClick = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    onActionClick?.invoke(holder.adapterPosition, 1)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ResourceUtils2.getColor(ColorRes.colorLink)
                    ds.isUnderlineText = false
                }
            }
            builder.setSpan(timeClick, timeStart, timeEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            SpannedString(builder).also {
                // ClickableSpan only receives taps through LinkMovementMethod. The other branch
                // sets the movement method to null, so plain rows don't handle link touches.
                binding.tvThink.movementMethod = LinkMovementMethod.getInstance()
            }
        } else {
            binding.tvThink.movementMethod = null
            item.text.replace("☑", "").trim()
        }

        binding.tvThink.text = message

        // True only for the last position counted by itemCount. That row hides the placeholder and
        // the connector line.
        val isComplete = position == itemCount - 1
        binding.vPlaceholder.setVisibleOrGone(!isComplete)
        binding.vLine.setVisibleOrGone(!isComplete)
        // The mask needs three things at once: masking not disabled, this being the last row, and
        // the item itself not yet complete.
        binding.slMask.setVisibleOrGone(!maskDisabled && isComplete && !item.isComplete)

        if (showCard) {
            // Card rows also react to taps outside the text, and report area 0 just like the label
            // span.
            binding.flContent.setOnThrottledClick { onActionClick?.invoke(holder.adapterPosition, 0) }
        } else {
            binding.flContent.setOnClickListener(null)
        }
    }
    /**
     * Checks run in order and the first match wins. A name containing both the search and code
     * words gets the search icon.
     */
    private fun iconFor(action: String): Int {
        return when {
            action.contains("搜索") -> DrawableIds.thinkIconSearch
            action.contains("代码") -> DrawableIds.thinkIconCode
            action.contains("邮件") -> DrawableIds.thinkIconEmail
            action.contains("图片") -> DrawableIds.thinkIconImage
            action.contains("歌曲") || action.contains("音乐") -> DrawableIds.thinkIconMusic
            action.contains("筛选条件") -> DrawableIds.thinkIconFilter
            else -> DrawableIds.thinkIconDefault
        }
    }

    /**
     * Passed to orElse as the supplier of the fallback label, and always returns "all".
     */
    object AllKeyProvider : () -> String {
        override fun invoke(): String {
            return "all"
        }
    }

    /**
     * Serves as joinToString's transform and yields each config's configLabel.
     */
    object ConfigLabelMapper : (ScholarFilterConfig) -> CharSequence {
        override fun invoke(it: ScholarFilterConfig): CharSequence {
            return it.configLabel
        }
    }
}
