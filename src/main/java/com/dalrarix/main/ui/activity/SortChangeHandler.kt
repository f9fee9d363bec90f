/*
 * Reloads the topic's file list under a new sort order. The new mode is saved first. The search
 * then runs with the sort field, the sort order and the current file's parent id. On success, the
 * results are filtered to the kind of media the activity is showing, stored with currentIndex
 * recomputed, and passed to the callback. On failure nothing changes and the callback is not
 * called.
 */
package com.dalrarix.main.ui.activity

import androidx.lifecycle.lifecycleScope
import com.dalrarix.main.ui.dialog.SortDialog
import com.dalrarix.network.params.FileContent
import coroutine.CoroutineLauncher

// 排序变化监听器，处理文件排序变更逻辑
internal class SortChangeHandler(private val activity: TopicVideoActivity) :
    (SortDialog.SortType, (List<FileContent>) -> Unit) -> Unit {
    override fun invoke(newSortType: SortDialog.SortType, updateCallback: (List<FileContent>) -> Unit) {
        activity.saveDisplayMode(newSortType)
        // Null when there is no pdfProtocol or fileContent, and it is passed to the search as
        // null.
        val parentId = activity.pdfProtocol?.fileContent?.parentId
        CoroutineLauncher.launch(activity.lifecycleScope) {
            val response = qf.ApiClient.apiService().searchKnowledge(
                activity.viewModel.currentTopicId,
                null,
                null,
                true,
                newSortType.sortField(),
                newSortType.sortOrder(),
                parentId
            )
            if (response.isSuc() && response.data != null) {
                val fileContent = response.data!!.content
                val videos = mutableListOf<FileContent>()
                // Audio mode keeps only audio entries. Otherwise only video entries not flagged
                // audio are kept, so an entry flagged as both appears only in audio mode.
                if (activity.isCurrentAudio) {
                    fileContent.forEach { if (it.audio) videos.add(it) }
                } else {
                    fileContent.forEach { if (it.isVideo && !it.audio) videos.add(it) }
                }
                activity.fileContents = videos
                // This is -1 if the current file is missing from the filtered list.
                activity.currentIndex = videos.indexOfFirst { it.id == activity.fileId }
                updateCallback(videos)
            }
        }
    }
}
