/*
 * Coroutine body that hands the edited CalendarData to the activity's view model, then updates the
 * message's payload with "realtime", in that order within one launch.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.bean.SearchMessage
import com.dalrarix.network.params.CalendarData
import kotlinx.coroutines.CoroutineScope

class CalendarSyncCoroutine(
        val activity: SearchChatActivity,
        val calendar: CalendarData,
        val item: SearchMessage,
    ) : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            activity.mViewModel.applyCalendarData(calendar)
            activity.mViewModel.updateItemPayload(item, "realtime")
        }
    }
