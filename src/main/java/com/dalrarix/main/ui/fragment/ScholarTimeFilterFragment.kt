/*
 * Shows the time filter options of a scholar search and reports each change through
 * onFilterChanged as a pipe-joined string. initView calls bindFilterViews, which restores the
 * highlighted option and the custom label from the SearchMessage filter cache. It then gives all
 * six option views one click listener. That listener goes to onTimeOptionClick, which writes the
 * option code into a two-slot array shared by every click on that binding. Preset options report
 * at once, while the custom option opens PdfCalendarDialog and reports only when TimeRangeCallback
 * receives the confirmed range.
 */
package com.dalrarix.main.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.dalrarix.framework.base.BaseBindingFragment
import com.dalrarix.framework.ext.component6
import com.dalrarix.framework.utils.ResourceUtils
import com.dalrarix.main.R
import com.dalrarix.main.databinding.FragmentScholarTimeFilterBinding
import com.dalrarix.main.ui.dialog.PdfCalendarDialog
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.main.viewmodel.SearchChatViewModel
import com.dalrarix.network.bean.SearchMessage
import res.ColorRes

/** 学术搜索 — 时间筛选面板 Fragment */
class ScholarTimeFilterFragment(
    private val searchMessage: SearchMessage = SearchMessage()
) : BaseBindingFragment<FragmentScholarTimeFilterBinding>() {

    /** 时间筛选项变更回调，外部通过此接口感知变更 */
    var onFilterChanged: ((filterCache: String) -> Unit)? = null

    // 共享 ViewModel
    private val viewModel: SearchChatViewModel by lazy {
        // Scoped to the host activity, so every fragment of that activity gets the same
        // SearchChatViewModel instance; lazy, so requireActivity runs only on first access.
        ViewModelProvider(requireActivity()).get(SearchChatViewModel::class.java)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        bindFilterViews(searchMessage)
    }

    /**
     * 绑定筛选视图：根据 SearchMessage 恢复筛选状态，并设置各筛选项的点击监听
     * @return 绑定到视图的 FragmentScholarTimeFilterBinding 实例（绑定不可用时返回 null）
     */
    fun bindFilterViews(
        message: SearchMessage
    ): FragmentScholarTimeFilterBinding? {
        // Returns null without touching any view when the binding is not available, so callers
        // must handle a null result.
        val binding = this@ScholarTimeFilterFragment.bindingOrNull() ?: return null

        // 解析筛选缓存
        message.parseScholarFilter()
        // Slots 0 to 2 of the cache are read below, so after parseScholarFilter it must hold at
        // least three entries or the indexing throws.
        val filterCache = message.scholarFilterCache
        val firstCacheEntry = filterCache[0]
        val savedTime = filterCache[1]
        val customDateRangeStr = filterCache[2]
        // This ":" check matches the one in parseTimeRange, so only a real range is shown; any
        // other value resets the label to the plain custom text.
        if (customDateRangeStr.isNotEmpty() && customDateRangeStr.contains(":")) {
            // Destructuring six values needs the imported component6 extension, because the
            // standard library gives Array components only up to component5.
            val (sy, sm, sd, ey, em, ed) = parseTimeRange(customDateRangeStr)
            // %s prints the numbers without padding, so a stored "2023-01-05:2024-03-31" is shown
            // as 2023-1-5至2024-3-31.
            binding.tvTimeCustom.text =
                String.format("%s-%s-%s至%s-%s-%s", sy, sm, sd, ey, em, ed)
        } else {
            binding.tvTimeCustom.text = ResourceUtils.getString(R.string.time_filter_custom)
        }
        // ---- 时间筛选 ----
        val timeGroup = listOf(
            binding.tvTimeNone,
            binding.tvTimeDay,
            binding.tvTimeWeek,
            binding.tvTimeMonth,
            binding.tvTimeYear,
            binding.tvTimeCustom
        )
        // Codes "1" to "5" select day, week, month, year and custom; any other value, including an
        // empty one, falls back to the no-limit option.
        val selectedTimeView = when (savedTime) {
            "1" -> binding.tvTimeDay
            "2" -> binding.tvTimeWeek
            "3" -> binding.tvTimeMonth
            "4" -> binding.tvTimeYear
            "5" -> binding.tvTimeCustom
            else -> binding.tvTimeNone
        }
        highlightOption(selectedTimeView, timeGroup)

        // ---- 设置各时间选项点击 ----
        val cacheList = arrayOf<String>("", "")
        // All six views share this one listener, which closes over cacheList, so the option code
        // and custom range written by one click are still there on the next click on the same
        // binding.
        val sharedClickListener = View.OnClickListener { view ->
            val fragment = this
            onTimeOptionClick(
                filterCache = cacheList,
                binding = binding,
                fragment = fragment,
                timeGroup = timeGroup,
                view = view
            )
        }

        timeGroup.forEach { tv -> tv.setOnClickListener(sharedClickListener) }

        return binding
    }

    /**
     * 高亮选中选项，其余选项置灰
     */
    private fun highlightOption(selected: TextView, group: List<TextView>) {
        // Views are compared by reference, so only the selected view gets the highlight color and
        // every other one is reset to the primary color.
        group.forEach { tv ->
            tv.setTextColor(
                ResourceUtils.getColor(
                    if (tv === selected) ColorRes.textHighlight else ColorRes.textPrimary
                )
            )
        }
    }

    /**
     * 解析 "yyyy-MM-dd:yyyy-MM-dd" 形式的日期范围，返回 [起始年, 月, 日, 结束年, 月, 日]；
     * 不含 ":" 时返回默认范围
     */
    private fun parseTimeRange(customDateRange: String): Array<Int> {
        // These defaults apply when the input has no ":": a fixed start date through today's date
        // from TimeUtils.
        var startYear = 1993
        var startMonth = 1
        var startDay = 1
        var endYear = TimeUtils.currentYear()
        var endMonth = TimeUtils.currentMonth()
        var endDay = TimeUtils.currentDay()

        if (customDateRange.contains(":")) {
            // Destructuring uses only the first two parts, so any text after a second ":" is
            // ignored.
            val (startParts, endParts) = customDateRange.split(":")
            // Each side needs at least three dash-separated numeric fields; otherwise toInt throws
            // NumberFormatException or the destructuring throws an index error.
            val (sy, sm, sd) = startParts.split("-").map { it.toInt() }
            val (ey, em, ed) = endParts.split("-").map { it.toInt() }
            startYear = sy; startMonth = sm; startDay = sd; endYear = ey; endMonth = em; endDay = ed
        }
        return arrayOf(startYear, startMonth, startDay, endYear, endMonth, endDay)
    }

    /** onCustomDateConfirmed 通过 PdfCalendarDialog 确认后，由外部调用此方法更新选中状态和回调 */
    inner class TimeRangeCallback(
        private val scholarFilterCache: Array<String>,
        private val binding: FragmentScholarTimeFilterBinding,
        private val fragment: ScholarTimeFilterFragment,
        private val view: View,
        private val timeGroup: List<TextView>,
    ) : (Int, Int, Int, Int, Int, Int) -> Unit {

        /**
         * Stores the confirmed range in slot 1, shows it on the custom option, highlights that
         * option and reports the cache; for 2023-01-05 to 2024-03-31, with slot 0 already "5", the
         * callback receives "5|2023-01-05:2024-03-31".
         */
        fun onCustomDateConfirmed(
            startYear: Int,
            startMonth: Int,
            startDay: Int,
            endYear: Int,
            endMonth: Int,
            endDay: Int
        ) {
            // The range is stored zero-padded so that parseTimeRange can read it back when the
            // custom option is opened again.
            scholarFilterCache[1] =
                "%04d-%02d-%02d:%04d-%02d-%02d".format(startYear, startMonth, startDay, endYear, endMonth, endDay)

            binding.tvTimeCustom.text =
                "%s-%s-%s至%s-%s-%s".format(
                    startYear, startMonth, startDay, endYear, endMonth, endDay)
            // view is the custom option that opened the dialog, so the cast to TextView holds.
            fragment.highlightOption(view as TextView, timeGroup)
            fragment.onFilterChanged?.invoke(scholarFilterCache.joinToString("|"))
        }

        /**
         * Implementing the six-Int function type lets an instance be passed directly as the
         * dialog's onConfirm.
         */
        override fun invoke(startYear: Int, startMonth: Int, startDay: Int, endYear: Int, endMonth: Int, endDay: Int) =
            onCustomDateConfirmed(startYear, startMonth, startDay, endYear, endMonth, endDay)
    }

    private fun onTimeOptionClick(
        filterCache: Array<String>,
        binding: FragmentScholarTimeFilterBinding,
        fragment: ScholarTimeFilterFragment,
        timeGroup: List<TextView>,
        view: View
    ) {
        // The no-limit option stores an empty code, so its report begins with the pipe.
        filterCache[0] = when (view) {
            binding.tvTimeDay -> "1"
            binding.tvTimeWeek -> "2"
            binding.tvTimeMonth -> "3"
            binding.tvTimeYear -> "4"
            binding.tvTimeCustom -> "5"
            else -> ""
        }

        if (view == binding.tvTimeCustom) {
            // Slot 1 starts empty, so the first dialog opens on the default range; after a
            // confirmation it reopens on the stored range.
            val prejudge = parseTimeRange(filterCache[1])
            val sy = prejudge[0]
            val sm = prejudge[1]
            val sd = prejudge[2]
            val ey = prejudge[3]
            val em = prejudge[4]
            val ed = prejudge[5]
            // The cast throws ClassCastException if the root view's context is not a
            // FragmentActivity.
            PdfCalendarDialog(
                activity = binding.root.context as FragmentActivity,
                sy,
                sm,
                sd,
                ey,
                em,
                ed,
                onConfirm = TimeRangeCallback(
                    filterCache,
                    binding,
                    fragment,
                    view,
                    timeGroup
                )
            ).show()
        } else {
            // A preset clears the custom label but keeps slot 1, so choosing week after a
            // confirmed range reports "2|2023-01-05:2024-03-31"; with no range it reports "2|".
            binding.tvTimeCustom.text = ResourceUtils.getString(R.string.time_filter_custom_default)
            highlightOption(view as TextView, timeGroup)
            onFilterChanged?.invoke(filterCache.joinToString("|"))
        }
    }
}
