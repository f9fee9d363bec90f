/*
 * Cancels a chunked upload by calling cancelFileChunk with a freshly built encrypted client
 * payload and the file's id.
 */
package com.dalrarix.main.ui.fragment

import api.ApiService
import com.dalrarix.network.interceptor.ClientInfoUtils
import com.dalrarix.network.model.BaseFlatResponse
import com.dalrarix.network.params.FileContent
import api.ApiClient

private suspend fun KnowledgeBaseFragment.`stopUpload$lambda$26`(file: FileContent) {
    val encryptedPayload: String = ClientInfoUtils.buildEncryptedPayload()
    val apiService: ApiService = ApiClient.getApiService()
    val cancelFileChunkResult: BaseFlatResponse = apiService.cancelFileChunk(encryptedPayload, file.id)
    // A toast naming the file appears only on a success code; a failing response is otherwise
    // ignored.
    if (cancelFileChunkResult.isCodeSuc()) {
        showToast("上传 " + file.fileName + " 已取消")
    }
}
