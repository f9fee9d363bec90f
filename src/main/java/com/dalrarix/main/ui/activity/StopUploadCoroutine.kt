/*
 * Asks the server to cancel a file's chunked upload by its id, sending an encrypted client
 * payload, and shows a toast only on a success code.
 */
package com.dalrarix.main.ui.activity

import api.ApiClient
import com.dalrarix.network.interceptor.ClientInfoUtils
import com.dalrarix.network.params.FileContent

class StopUploadCoroutine(
    private val file: FileContent,
    private val activity: FileListActivity
) {
    suspend fun run() {
        val response = ApiClient.apiService.cancelFileChunk(ClientInfoUtils.buildEncryptedPayload(), file.id)
        if (response.isCodeSuc()) {
            activity.showToast("上传 ${file.fileName} 已取消")
        }
    }
}
