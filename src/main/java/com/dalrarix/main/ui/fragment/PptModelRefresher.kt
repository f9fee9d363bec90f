/*
 * A collector that ignores each value and stops the current voice on the PPT view model, when that
 * view model is present.
 */
package com.dalrarix.main.ui.fragment

import kotlinx.coroutines.flow.FlowCollector

class PptModelRefresher(val fragment: SearchInfoFragment): FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        fragment.getPptViewModel()?.stopCurrentVoice()
    }
}
