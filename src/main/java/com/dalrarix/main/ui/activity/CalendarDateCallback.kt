/*
 * Handles a year and month pick by writing both into the shared CalendarData and recomputing the
 * week, then launches CalendarSyncCoroutine in the activity's lifecycle scope.
 */
package com.dalrarix.main.ui.activity

import androidx.lifecycle.lifecycleScope
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.network.bean.SearchMessage
import com.dalrarix.network.params.CalendarData
import coroutine.launchCoroutine

class CalendarDateCallback(
        val calendar: CalendarData,
        val activity: SearchChatActivity,
        val item: SearchMessage,
    ) : Function2<Int, Int, Unit> {
        override fun invoke(year: Int, month: Int) {
            calendar.curYear = year
            calendar.curMonth = month
            // curDay is not touched here, so the week comes from the new year and month combined
            // with the day already stored.
            calendar.curWeek = TimeUtils.weekOf(calendar.curYear, calendar.curMonth, calendar.curDay)
            activity.lifecycleScope.launchCoroutine(
                block = CalendarSyncCoroutine(activity, calendar, item),
            )
        }
    }
