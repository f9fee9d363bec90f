/*
 * Emits true on the view model's uploadingFlow, and suspends until emit returns.
 */
package com.dalrarix.main.ui.activity

class UploadStateCoroutine(private val activity: FileListActivity) {
    suspend fun run() {
        activity.viewModel.uploadingFlow.emit(true)
    }
}
