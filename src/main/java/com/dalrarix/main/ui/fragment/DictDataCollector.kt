/*
 * Forwards each dictionary result emitted by a flow to the fragment, which does all handling; the
 * collector keeps no state of its own.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.network.params.CommonDataBean
import com.dalrarix.network.params.DictData
import kotlinx.coroutines.flow.FlowCollector

private class DictDataCollector(
    private val fragment: SearchInfoFragment
) : FlowCollector<CommonDataBean<DictData>> {
    override suspend fun emit(value: CommonDataBean<DictData>) {
        // Runs on the collecting coroutine, so the flow does not emit its next value until this
        // call returns.
        fragment.onDictDataReceived(value)
    }
}
