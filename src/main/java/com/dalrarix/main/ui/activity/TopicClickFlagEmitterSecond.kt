/*
 * Emits true into the view model's isLoadingFlow when invoked from a coroutine.
 */
package com.dalrarix.main.ui.activity

class TopicClickFlagEmitterSecond(private val activity: TopicInfoActivity) {
    suspend operator fun invoke() {
        activity.mViewModel.isLoadingFlow.emit(true)
    }
}
