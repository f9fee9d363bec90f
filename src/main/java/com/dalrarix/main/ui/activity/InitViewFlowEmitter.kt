/*
 * Emits true on the view model's loading flow to signal loading.
 */
package com.dalrarix.main.ui.activity

internal class InitViewFlowEmitter(
    private val activity: TopicManageActivity
) {
    suspend operator fun invoke() {
        activity.mViewModel.isLoadingFlow.emit(true)
    }
}
