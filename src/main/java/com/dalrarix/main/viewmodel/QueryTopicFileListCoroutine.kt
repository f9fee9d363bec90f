/*
 * Fetches the folder for dirRootId with the current topic's password and emits successful data to
 * knowledgeFlow2; failures emit nothing.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.main.utils.TopicHelper
import api.ApiClient

internal suspend fun TopicViewModel.queryTopicFileList(dirRootId: String) {
    val response = ApiClient.getService().getFileFolder(dirRootId, TopicHelper.getTopicPassword(this.currentTopicId))
    if (response.isSuc()) {
        knowledgeFlow2.emit(response.data!!)
    }
}
