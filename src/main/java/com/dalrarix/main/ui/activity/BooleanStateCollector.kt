/*
 * Collects a Boolean flow and, on each emitted value, true or false alike, asks the activity to
 * refresh its PPT state.
 */
package com.dalrarix.main.ui.activity

import kotlinx.coroutines.flow.FlowCollector

internal class BooleanStateCollector(private val activity: MetaPptActivity) : FlowCollector<Boolean> {

    private fun handleFlag(flag: Boolean) {
        activity.refreshPptState()
    }

    override suspend fun emit(value: Boolean) {
        handleFlag(value)
    }
}
