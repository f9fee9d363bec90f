/*
 * Turns a Boolean speaking flag into view-model state on the activity, then refreshes the chapter
 * view.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.params.ChapterResp

  private class  ApplyChapterCallback(val activity: MetaPptActivity,val data: ChapterResp?) : (Boolean) -> Unit {
        private fun applyChapter(state: Boolean) {
            activity.mViewModel.isSpeaking = state
            // Only when speaking stops is the first chapter's source copied in; a null response or
            // an empty chapter list leaves the source unchanged.
            if (!state) {
                data?.chapters?.getOrNull(0)?.let {
                    activity.mViewModel.pptData.sourceId = it.sourceId ?: ""
                    activity.mViewModel.pptData.sourceType = it.sourceType ?: 4
                }
            }
            activity.refreshChapter()
        }

        override fun invoke(isSpeaking: Boolean) {
            applyChapter(isSpeaking)
        }
    }
