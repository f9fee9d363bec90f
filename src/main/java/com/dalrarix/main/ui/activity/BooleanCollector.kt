/*
 * On every emitted Boolean it asks the activity to refresh its flag state; the value itself is not
 * used.
 */
package com.dalrarix.main.ui.activity

import kotlinx.coroutines.flow.FlowCollector

internal class BooleanCollector(private val activity: MetaPptActivity): FlowCollector<Boolean> {

    suspend fun handleFlag(flag: Boolean) {
        activity.updateFlagState()
    }

    override suspend fun emit(value: Boolean) {
        handleFlag(value)
    }
}
