/*
 * Collects chapter statistics from a flow and hands each one to the activity's updateStatistics
 * inside the collecting coroutine, so the next value is not collected until it returns.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.params.ChapterStatistics
import kotlinx.coroutines.flow.FlowCollector

internal class ChapterStatisticsCollector(private val activity: com.dalrarix.main.ui.activity.MetaPptActivity) :
    FlowCollector<ChapterStatistics> {

    private suspend fun handleStatistics(statistics: ChapterStatistics) {
        activity.updateStatistics(statistics)
    }

    override suspend fun emit(value: ChapterStatistics) {
        handleStatistics(value)
    }
}
