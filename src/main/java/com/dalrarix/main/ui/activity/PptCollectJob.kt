/*
 * Collects the view model's loading state after a 500 ms debounce and, for each value that gets
 * through, pushes the view model's ppt state to the activity.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.common.viewmodel.PptViewModel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.debounce

class PptCollectJob(
    private val vm: PptViewModel,
    private val activity: MetaPdfActivity
) {
    suspend fun run() {
        vm.loadingState
            .debounce(500)
            .collect(PptStateCollector(activity, vm))
    }

    class PptStateCollector(
        private val activity: MetaPdfActivity,
        private val vm: PptViewModel
    ) : FlowCollector<Boolean> {

        /**
         * The emitted Boolean is never read; pushPptState gets everything from vm.
         */
        override suspend fun emit(value: Boolean) {
            activity.pushPptState(vm)
        }
    }
}
