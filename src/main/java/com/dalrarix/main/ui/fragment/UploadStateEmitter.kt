/*
 * Emits true into the view model's uploadingFlow for this fragment.
 */
package com.dalrarix.main.ui.fragment

class UploadStateEmitter(private val fragment: KnowledgeBaseFragment) {
    suspend fun invokeSuspend() {
        fragment.viewModel.uploadingFlow.emit(true)
    }
}
