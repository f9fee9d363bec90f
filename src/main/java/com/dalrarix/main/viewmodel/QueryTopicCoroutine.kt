/*
 * Fetches topics and emits the data to subjectFlow; failed responses emit nothing.
 */
package com.dalrarix.main.viewmodel

import api.ApiClient

internal suspend fun TopicViewModel.queryTopic(isNewVersion: Boolean?) {
    val response = ApiClient.getService().getTopics(isNewVersion)
    if (response.isSuc()) {
        subjectFlow.emit(response.data!!)
    }
}
