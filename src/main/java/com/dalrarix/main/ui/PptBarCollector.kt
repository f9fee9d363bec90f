/*
 * Refreshes the activity's PPT bar from the view model on every emitted value, ignoring the value
 * itself.
 */
package com.dalrarix.main.ui

import com.dalrarix.common.viewmodel.PptViewModel
import kotlinx.coroutines.flow.FlowCollector

class PptBarCollector(private val activity: MainNewActivity, private val vm: PptViewModel) : FlowCollector<Boolean> {
    
    override suspend fun emit(value: Boolean) {
        activity.updatePptBar(vm)
    }
    
}
