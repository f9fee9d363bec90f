/*
 * Sends a chapter's progress value to the API, keyed by chapter id, and discards the response.
 */
package com.dalrarix.common.viewmodel

import api.ApiClient
import com.dalrarix.network.params.ChapterProgressReq
import com.dalrarix.network.params.PptChapter

internal suspend fun updateChapterProgress(chapter: PptChapter, progress: Int) {
    ApiClient.apiService.updateChapterProgress(
        chapter.id,
        ChapterProgressReq(progress)
    )
}
