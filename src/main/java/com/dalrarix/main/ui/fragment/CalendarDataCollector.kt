/*
 * Forwards each calendar result emitted by a flow straight to the fragment, which does all
 * handling; the collector keeps no state of its own.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.network.params.CalendarData
import com.dalrarix.network.params.CommonDataBean
import kotlinx.coroutines.flow.FlowCollector

private class CalendarDataCollector(
    private val fragment: SearchInfoFragment
) : FlowCollector<CommonDataBean<CalendarData>> {
    override suspend fun emit(value: CommonDataBean<CalendarData>) {
        // Runs on the collecting coroutine, so the flow does not emit its next value until this
        // call returns.
        fragment.callHandleInfo(value)
    }
}
