/*
 * Calls the API's cancelFileChunk with an encrypted client payload and the file's id. Only a
 * successful response code shows a toast naming the cancelled file.
 */
package com.dalrarix.main.ui.fragment

import api.ApiClient
import com.dalrarix.network.interceptor.ClientInfoUtils
import com.dalrarix.network.params.FileContent

suspend fun StopUploadAction(
    file: FileContent,
    fragment: KnowledgeBaseV2Fragment
) {
    val baseFlatResponse = ApiClient
        .getApiService()
        .cancelFileChunk(
            ClientInfoUtils.buildEncryptedPayload(),
            file.id
        )
    if (baseFlatResponse.isCodeSuc()) {
        fragment
            .showToast("上传 ${file.fileName} 已取消")
    }
}
