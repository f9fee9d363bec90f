/*
 * Collects the view model's loading state into the play-icon collector. Debouncing by 500 ms
 * passes on a value only after it has stayed unchanged that long. The call suspends until the flow
 * ends or the coroutine is cancelled.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.common.viewmodel.PptViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.debounce

public suspend fun runPptPlayerBar(vm: PptViewModel, activity: SearchResultActivity) {
    val loadingFlow: Flow<Boolean> = vm.loadingState.debounce(500)
    loadingFlow.collect(
        PptPlayIconCollector(activity, vm)
    )
}
