/*
 * Emits a single Unit event on the view model's sending flow.
 */
package com.dalrarix.main.ui.activity

internal class SecondFlowEmitter(
    private val activity: TopicManageActivity
) {
    suspend operator fun invoke() {
        activity.mViewModel.sendingFlow.emit(Unit)
    }
}
