/*
 * Searches the current topic's knowledge files without passing a folder id, emitting results to
 * knowledgeFlow2 or the error message to messageFlow.
 */
package com.dalrarix.main.viewmodel

import kotlinx.coroutines.delay
import api.ApiClient
import api.searchKnowledge

internal suspend fun TopicViewModel.queryTopicFileListV2Default(isRefresh: Boolean, dirRootId: String, searchKey: String, videoAudioOnly: Boolean, sort: String, sortDirection: String) {
    // Non-refresh loads wait one second before the search.
    if (!isRefresh) {
            delay(1000)
        }
        val response = ApiClient.getService().searchKnowledge(currentTopicId, dirRootId, searchKey, videoAudioOnly, sort, sortDirection)
        if (response.isSuc()) {
            knowledgeFlow2.emit(response.data!!)
        } else {
            messageFlow.emit(response.errMsg)
        }
}
