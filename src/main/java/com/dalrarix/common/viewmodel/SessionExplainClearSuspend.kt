/*
 * Clears a chapter's page list and current voice page, but only while the given stream is still
 * the chapter's active stream.
 */
package com.dalrarix.common.viewmodel

import com.dalrarix.network.base.StreamApi
import com.dalrarix.network.params.PptChapter

suspend fun sessionExplainClear(chapter: PptChapter, api: StreamApi) {
    if (chapter.streamApi != api) return
    chapter.pageList.clear()
    chapter.curVoicePage = null
}
