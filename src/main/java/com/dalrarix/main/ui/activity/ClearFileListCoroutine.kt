/*
 * Suspends to emit an empty list into the view model's file-contents flow.
 */
package com.dalrarix.main.ui.activity


class ClearFileListCoroutine(private val activity: TopicInfoActivity) {
    suspend fun execute() {
        val viewModel = activity.mViewModel
        viewModel.fileContentsFlow.emit(arrayListOf())
    }
}
