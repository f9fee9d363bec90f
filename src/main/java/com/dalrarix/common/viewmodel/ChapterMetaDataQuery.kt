/*
 * Fetches one chapter's metadata through the shared API client and stores it on the view model; an
 * unsuccessful response leaves the stored value unchanged.
 */
package com.dalrarix.common.viewmodel

import api.ApiClient

internal class ChapterMetaDataQuery(
    private val chapterId: String,
    private val model: PptViewModel,
) {
    suspend operator fun invoke() {
        val resp = ApiClient.api.getChapterMeta(chapterId)
        if (resp.isSuc()) {
            model.chapterMetaData = resp.data
        }
    }
}
