/*
 * Closes an interrupted stream and detaches it from the chapter, but only if it is still the
 * chapter's current stream. It then turns auto play on.
 */
package com.dalrarix.common.viewmodel

import com.dalrarix.network.base.StreamApi
import com.dalrarix.network.params.PptChapter

suspend fun PptViewModel.onExplainInterrupted(chapter: PptChapter, api: StreamApi) {
    if (chapter.streamApi != api) return
    api.close()
    chapter.streamApi = null
    isAutoPlaying = true
}
