/*
 * Handles a holiday pick by copying its month and date into the shared CalendarData, recomputing
 * the week, then launching HolidaySyncCoroutine in the activity's lifecycle scope.
 */
package com.dalrarix.main.ui.activity

import androidx.lifecycle.lifecycleScope
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.network.bean.SearchMessage
import com.dalrarix.network.params.CalendarData
import com.dalrarix.network.params.SearchParams
import coroutine.launchCoroutine

class HolidaySelectCallback(
        val calendar: CalendarData,
        val activity: SearchChatActivity,
        val item: SearchMessage,
    ) : Function1<SearchParams.HolidayInfo, Unit> {
        override fun invoke(holiday: SearchParams.HolidayInfo) {
            // A year of 0 keeps the current year, e.g. year 0, month 5, date 1 leaves curYear
            // unchanged and sets curMonth 5, curDay 1.
            if (holiday.year != 0) {
                calendar.curYear = holiday.year
            }
            calendar.curMonth = holiday.month
            calendar.curDay = holiday.date
            // Runs after all three fields are set, so the week matches the final year, month and
            // day.
            calendar.curWeek = TimeUtils.weekOf(calendar.curYear, calendar.curMonth, calendar.curDay)
            activity.lifecycleScope.launchCoroutine(
                block = HolidaySyncCoroutine(activity, calendar, item),
            )
        }
    }
