/*
 * Applies a chosen holiday to the fragment's calendar state: it shows the holiday text, copies
 * year, month and date into fragment fields, then refreshes the view model and rebuilds
 * currentQuery from the fragment's year, month and day.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.main.databinding.ViewSearchInfoBinding
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.network.params.SearchParams

class HolidayInfoCallback(
        private val fragment: SearchInfoFragment,
        private val binding: ViewSearchInfoBinding
) : (SearchParams.HolidayInfo) -> Unit {
    override fun invoke(info: SearchParams.HolidayInfo) {
        // A year of 0 keeps the fragment's current year, so updateDate and formatQuery below use
        // the existing one.
        if (info.year != 0) {
            fragment.year = info.year
        }
        binding.layoutCalendarView?.tvHoliday?.text = info.text
        fragment.listPosition = info.month
        fragment.sourceIndex = info.date
        fragment.searchViewModel.updateDate(fragment.year, fragment.month)
        fragment.currentQuery = TimeUtils.formatQuery(fragment.year, fragment.month, fragment.day)
    }
}
