/*
 * Fills history rows for a header/footer list adapter. Each row gets a trimmed question title and
 * a plain-text preview with HTML and bracket markup removed. It also gets a formatted update time
 * with an optional credit-cost suffix, an optional topic label, and a start icon chosen first by
 * engine type and then by session type. Delete taps are passed to onDeleteClickListener, which the
 * owner sets, along with the bound position. formatTime is called from bindItem to build the time
 * line.
 */
package com.dalrarix.main.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.ResourceUtils
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.ResourceIdsExtra
import com.dalrarix.main.databinding.ItemHistoryBinding
import com.dalrarix.main.utils.QuoteUtils
import com.dalrarix.network.params.SearchParams.HistoryContent
import java.text.SimpleDateFormat
import java.util.Locale

class HistoryAdapter : HeaderFooterAdapter<HistoryContent, ItemHistoryBinding>() {

    /**
     * Receives the tapped delete view and the position captured at bind time; while it is null,
     * delete taps do nothing.
     */
    var onDeleteClickListener: ((View, Int) -> Unit)? = null

    /**
     * Input must carry milliseconds and an offset; unmatched text makes SimpleDateFormat.parse
     * throw ParseException, which escapes from bindItem.
     */
    fun formatTime(time: String): String {
        val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault())
        val outputFormat = SimpleDateFormat(
            "yyyy-M-d HH:mm:ss",
            Locale.getDefault()
        )
        // The regex drops only the colon before a two-digit offset at the very end, so "+08:00"
        // becomes "+0800", which the Z pattern accepts; the output drops leading zeros on month
        // and day and uses the default time zone.
        return outputFormat.format(inputFormat.parse(time.replace(Regex(":(?=[0-9]{2}$)"), "")))
    }

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ) = ItemHistoryBinding.inflate(layoutInflater, parent, false)

    @SuppressLint("SetTextI18n")
    override fun bindItem(
        holder: BindingViewHolder<ItemHistoryBinding>,
        historyContent: HistoryContent?,
        position: Int
    ) {
        // A null item returns early and leaves the recycled row showing whatever it held before.
        historyContent ?: return
        holder.binding.apply {
            val question = QuoteUtils.getQuestionText(historyContent.question)
            tvTitle.text = question.trim()
            // Image entries get no preview, so the visibility check below hides tvContent.
            if (historyContent.engineType == "image") {
                tvContent.text = ""
            } else {
                // Session types 4 and 5 preview description, every other type previews result, and
                // null becomes "". Jsoup strips tags, then the regexes remove "![alt](url)"
                // images, "[[3]]"-style citations, any other "[[...]]" token and newlines.
                tvContent.text =
                    org.jsoup.Jsoup.parse(
                        (if (historyContent.sessionType == 4) historyContent.description else if (historyContent.sessionType == 5) historyContent.description else historyContent.result)
                            ?: ""
                    )
                        .text()
                        .replace("!\\[(.*?)]\\((.*?)\\)".toRegex(), "")
                        .replace("\\[\\[(\\d+)]]".toRegex(), "")
                        .replace("\\[\\[(.*?)]]".toRegex(), "")
                        .replace("\n", "")
            }
            tvDeepResearch.setVisibleOrGone(historyContent.mode == "think-research")
            // Runs after the text is set, so visibility follows the cleaned result; text that
            // cleans down to "" is hidden too.
            tvContent.setVisibleOrGone(tvContent.text.isNotEmpty())
            val creditCost = historyContent.cost
            // updateTime is asserted non-null and throws on null. The suffix appears only for a
            // positive cost: cost 3 appends "  使用积分：3", while null or 0 appends nothing.
            tvTime.text =
                formatTime(historyContent.updateTime!!) + if (creditCost != null && creditCost > 0) String.format(
                    "  使用积分：%d",
                    creditCost
                ) else ""
            tvTopicName.setVisibleOrGone(!historyContent.topicName.isNullOrEmpty())
            tvTopicName.text = historyContent.topicName

            // Engine type wins. Only unmatched engine types reach the session-type chain, where
            // type 7 is checked before the "Clawer" label, so a type-7 entry carrying that label
            // still gets the type-7 icon.
            val drawableLeftId: Int =
                when (historyContent.engineType) {
                    "image" -> DrawableIds.historyImage
                    "video" -> DrawableIds.historyVideo
                    "podcast" -> DrawableIds.historyPodcast
                    "pdf" -> DrawableIds.historyPdf
                    "workflow" -> DrawableIds.historyWorkflow
                    "scholar" -> DrawableIds.historyScholar
                    "knowledge_base" -> DrawableIds.historyKnowledgeBase
                    else ->
                        if (historyContent.sessionType == 7) ResourceIdsExtra.historySessionType7
                        else if (historyContent.label.orEmpty().contains("Clawer")) DrawableIds.historyClawer
                        else if (historyContent.sessionType == 1) DrawableIds.historySessionType1
                        else if (historyContent.sessionType == 4) DrawableIds.historyKnowledgeBase
                        else if (historyContent.sessionType == 6) DrawableIds.historySessionType6
                        else DrawableIds.historyDefault
                }
            tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(
                /* start = */ ResourceUtils.getDrawable(drawableLeftId),
                /* top = */ null,
                /* end = */ null,
                /* bottom = */ null
            )
            tvTitle.compoundDrawablePadding = 5.dp
            // Reassigned on every bind so a recycled row reports its current position rather than
            // an earlier one.
            tvDelete.setOnThrottledClick {
                onDeleteClickListener?.invoke(it, position)
            }
        }
    }
}
