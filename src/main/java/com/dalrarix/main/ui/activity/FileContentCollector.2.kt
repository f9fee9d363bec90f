/*
 * Collects file lists from a flow and passes each one to activity.bindFileContents.
 */
package com.dalrarix.main.ui.activity

import androidx.lifecycle.Lifecycle
import com.dalrarix.network.params.FileContent
import kotlinx.coroutines.flow.FlowCollector

// 文件内容收集器类
internal class FileContentCollector(private val activity: TopicManageActivity) : FlowCollector<List<FileContent>?> {

    override suspend fun emit(value: List<FileContent>?) {
        handleFileList(value)
    }

    private suspend fun handleFileList(files: List<FileContent>?) {
        // Null lists are dropped, and a list that arrives while the activity is below RESUMED is
        // skipped rather than held for later.
        if (files != null && activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            activity.bindFileContents(files)
        }
    }
}
