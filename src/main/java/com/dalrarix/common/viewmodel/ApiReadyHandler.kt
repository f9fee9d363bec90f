/*
 * Runs when a stream reports it is ready. On the immediate main dispatcher, it wipes the chapter's
 * pages, page count and current pages, then emits an empty page list.
 */
package com.dalrarix.common.viewmodel

import androidx.lifecycle.viewModelScope
import com.dalrarix.network.base.StreamApi
import com.dalrarix.network.params.PptChapter
import coroutine.launchTask
import kotlinx.coroutines.Dispatchers

class ApiReadyHandler(
    private val viewModel: PptViewModel,
    private val chapter: PptChapter
):(StreamApi)->Unit {
    override fun invoke(api: StreamApi) {
        viewModel.viewModelScope.launchTask(Dispatchers.Main.immediate) {
            // A stale stream that is no longer attached to the chapter is ignored, so it cannot
            // wipe pages that a newer stream owns.
            if (chapter.streamApi != api) return@launchTask

            chapter.pageList.clear()
            chapter.pageCount = 0
            chapter.curVoicePage = null
            chapter.curHtmlPage = null
            chapter.curAnimPage = null
            viewModel.pageListFlow.emit(emptyList())
        }
    }
}
