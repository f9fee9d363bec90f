/*
 * Reacts to each emission, ignoring its value, by refreshing the chapter, loading the current
 * chapter's ppt and saving the global chapter setting.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.framework.ext.extractChapter
import kotlinx.coroutines.flow.FlowCollector

class ChapterLoadCollector<T>(private val activity: MetaPptActivity) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        activity.refreshChapter()
        val viewModel = activity.mViewModel
        extractChapter(viewModel.chapterFlow)?.let { chapter ->
            viewModel.loadPpt(chapter.pptId)
        }
        // Skipped when no chapter setting is set globally.
        PptGlobalState.instance.currentChapterSetting?.apply {
            activity.saveChapterSetting(this)
        }
    }
}
