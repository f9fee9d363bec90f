package com.dalrarix.main.ui.activity

import com.dalrarix.main.viewmodel.TopicViewModel

class ClearFileListCoroutine(private val activity: TopicInfoActivity) {
    suspend fun execute() {
        val viewModel = activity.mViewModel as TopicViewModel
        // Emits a fresh empty list, replacing the previous file contents.
        viewModel.fileContentsFlow.emit(arrayListOf())
    }
}
