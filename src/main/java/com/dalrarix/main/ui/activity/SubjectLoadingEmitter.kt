/*
 * Emits true into the view model's loadingFlow2 when invoked from a coroutine.
 */
package com.dalrarix.main.ui.activity

class SubjectLoadingEmitter(private val activity: TopicInfoActivity) {
    suspend operator fun invoke() {
        activity.mViewModel.loadingFlow2.emit(true)
    }
}
