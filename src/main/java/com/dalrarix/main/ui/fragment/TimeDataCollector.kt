/*
 * Forwards each time result emitted by a flow to the fragment, which does all handling; the
 * collector keeps no state of its own.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.network.params.CommonDataBean
import com.dalrarix.network.params.TimeData
import kotlinx.coroutines.flow.FlowCollector

private class TimeDataCollector(
    private val fragment: SearchInfoFragment
) : FlowCollector<CommonDataBean<TimeData>> {
    override suspend fun emit(value: CommonDataBean<TimeData>) {
        // Runs on the collecting coroutine, so the flow does not emit its next value until this
        // call returns.
        fragment.callSetTime(value)
    }
}
