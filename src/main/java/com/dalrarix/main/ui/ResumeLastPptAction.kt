/*
 * Restores the last-played PPT by looking up the last chapter's source, loading that document's
 * chapters, then starting the player on the saved chapter; if either request fails or no chapters
 * come back, it resets the view models and clears the current share id.
 */
package com.dalrarix.main.ui

import api.ApiClient
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.common.viewmodel.PptViewModel
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.ui.service.PptPlayerService
import com.dalrarix.network.params.PptData

/**
 * 恢复上次 PPT 动作
 */
suspend fun MainNewActivity.resumeLastPptAction(pptData: PptData, vm: PptViewModel) {

    // Defaults used when the chapter lookup fails or leaves a field null.
    var sourceId = ""
    var sourceType = 1

    val chapterResp = ApiClient.getApiService().getChapterDetail(pptData.lastChapterId)
    if (chapterResp.isSuc()) {
        chapterResp.data?.sourceId?.let { sourceId = it }
        chapterResp.data?.sourceType?.let { sourceType = it }
    }
    val pptResp = vm.queryPptChapterSync(pptData.docId, sourceId, sourceType)
    val lastChapters = pptResp.data?.chapters
    if (pptResp.isSuc() && !lastChapters.isNullOrEmpty()) {
        // Falls back to the first chapter when the saved chapter id is not in the list.
        val targetChapter = lastChapters.find { it.id == pptData.lastChapterId } ?: lastChapters.getOrNull(0)
        if (targetChapter != null) {
            vm.pptData = pptData
            PptPlayerService.start(this@resumeLastPptAction)
            vm.selectChapter(targetChapter)
            pptRestorePending = false
            showPptPlayerBarIfNeeded()
        } else {
            ViewModelLocator.reset()
            PptGlobalState.setCurrentShareId("")
        }
    } else {
        ViewModelLocator.reset()
        PptGlobalState.setCurrentShareId("")
    }

}
