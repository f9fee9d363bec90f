/*
 * Handles a calendar year-month change. It stores the year and month on the fragment, reloads
 * month and year data, sets the current query date and resets the holiday label.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.main.databinding.ViewSearchInfoBinding
import com.dalrarix.main.utils.TimeUtils

/** 日历年月切换回调 */
class CalendarYearMonthListener(
    private val fragment: SearchInfoFragment,
    val binding: ViewSearchInfoBinding
) : (Int, Int) -> Unit {
    override fun invoke(year: Int, month: Int) {
        fragment.setPageIndex(year)
        fragment.setListPosition(month)
        // These loads read the fragment's getters, so the setters above must run first.
        fragment.searchViewModel.loadMonth(fragment.getYear(), fragment.getPageIndex())
        fragment.searchViewModel.loadYear(fragment.getYear())
        fragment.setCurrentQuery(
            TimeUtils.formatDate(fragment.getYear(), fragment.getPageIndex(), fragment.getDay())
        )
        binding.layoutCalendarView?.tvHoliday?.text = "假期"
    }
}
