/*
 * Emits true into the view model's enabledFlow when invoked from a coroutine.
 */
package com.dalrarix.main.ui.activity

class TopicClickFlagEmitter(private val activity: TopicInfoActivity) {
    suspend operator fun invoke() {
        activity.mViewModel.enabledFlow.emit(true)
    }
}
