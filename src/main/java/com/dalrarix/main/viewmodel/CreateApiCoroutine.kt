/*
 * Builds an API-key request for a create or delete action and emits the service reply to
 * createApiEvents; unknown actions, or a delete with no cached create result, send nothing.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.network.params.CreateApiReq
import com.dalrarix.network.params.CreateApiResp
import api.ApiClient

internal suspend fun TopicViewModel.createApiCoroutine(action: String, name: String) {
    val req = when (action) {
        "create" -> CreateApiReq(action = action, name = name)
        "delete" -> createApiResult.replayCache.getOrNull(0)?.data?.let { resp: CreateApiResp ->
            CreateApiReq( action = action, createdAt = resp.createdAt, sensitiveId = resp.sensitiveId)
        }

        else -> null
    } ?: return
    createApiEvents.emit(ApiClient.getService().editApiKey(req))
}
