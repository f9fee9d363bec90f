package com.dalrarix.main.viewmodel

import com.dalrarix.network.params.CalendarData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import api.ApiClient

/**
 * Body of `SearchChatViewModel.queryCalendarAndFestival`: starts the day and festival lookups
 * in parallel, then copies each successful result onto the same [CalendarData] instance.
 */
internal suspend fun CoroutineScope.queryCalendarAndFestival(v: CalendarData) {
    val calendarDeferred = async {
        ApiClient.apiService.getCalendar(v.curYear, v.curMonth)
    }
    val festivalDeferred = async {
        ApiClient.apiService.getFestivals(v.curYear)
    }

    // Both requests start before either await, so they run concurrently. A failed result leaves
    // its field unchanged, but a thrown exception from either call propagates.
    val calendarData = calendarDeferred.await()
    val festivalData = festivalDeferred.await()
    if (calendarData.isSuc) {
        v.days = calendarData.data
    }
    if (festivalData.isSuc) {
        v.festivals = festivalData.data
    }
}
