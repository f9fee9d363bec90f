/*
 * Binds a list of day entries to the search calendar panel. Each entry becomes a scheme mark. The
 * day and year-month labels are filled from the fragment's year, page index and day. The
 * selectable range is pinned to that one day, and the root is shown only after all of this. A null
 * list or a missing calendar layout leaves the panel untouched.
 */
package com.dalrarix.main.ui.fragment

import com.haibin.calendarview.Calendar as CalendarScheme
import com.dalrarix.framework.ext.show
import com.dalrarix.main.databinding.ViewSearchInfoBinding
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.network.params.SearchParams

/** 日历数据回调 */
class CalendarDaysBinder(
    private val binding: ViewSearchInfoBinding,
    private val fragment: SearchInfoFragment
) : (List<SearchParams.DayInfo>?) -> Unit {

    override fun invoke(days: List<SearchParams.DayInfo>?) {
        if (days != null) {
            binding.layoutCalendarView?.apply {
                // 处理日历高亮点
                val schemeDate = HashMap<String, CalendarScheme>()
                for (dayInfo in days) {
                    // Year and month for each entry come from TimeUtils, which is given the whole
                    // list and the fragment's year and page index.
                    val (year, month) = TimeUtils.resolveYearMonth(days, fragment.getYear(), fragment.getPageIndex(), dayInfo)
                    // The key is the built scheme's own toString(). Entries that produce the same
                    // key keep only the last one.
                    schemeDate[
                        fragment.buildRequest(year, month, dayInfo.date, dayInfo.text, dayInfo.flag).toString()
                    ] = fragment.buildRequest(year, month, dayInfo.date, dayInfo.text, dayInfo.flag)
                }
                tvDay.text =
                    "${fragment.getYear()}年${fragment.getPageIndex()}月${fragment.getDay()}日 星期${fragment.requestId2}"
                tvYearMonth.text =
                    "${fragment.getYear()}年${fragment.getPageIndex()}月"
                // The minimum and maximum bounds are the same year, page index and day, so the
                // range covers a single day.
                calendarView.setRange(
                    fragment.getYear(),
                    fragment.getPageIndex(),
                    fragment.getDay(),
                    fragment.getYear(),
                    fragment.getPageIndex(),
                    fragment.getDay()
                )
                calendarView.setSchemeDate(schemeDate)
                root.show()
            }
        }
    }
}
