/*
 * A suspending helper that emits true on the view model's isLoadingFlow from a coroutine.
 */
package com.dalrarix.main.ui.activity

/**
 * 在协程中向 loadingFlow 发射 true。
 */
internal class EmitLoadingTrueCollector(
    private val activity: TopicInfoActivity,
) {
    suspend fun run() {
        activity.mViewModel.isLoadingFlow.emit(true)
    }
}
