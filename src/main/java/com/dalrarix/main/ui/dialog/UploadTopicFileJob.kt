/*
 * Sends one system upload request. On success the dialog stores the returned topic and, when a
 * file is returned, marks its progress -1 and submits its id; on failure the error message is
 * toasted.
 */
package com.dalrarix.main.ui.dialog

import toast.ToastUtils
import api.ApiClient
import com.dalrarix.network.params.SystemUploadReq

class UploadTopicFileJob(
    private val systemUploadReq: SystemUploadReq,
    private val dialog: BookOrUrlUploadDialog
) {
    suspend fun run() {
        val response = ApiClient.apiService().uploadSystemFile(systemUploadReq)
        if (response.isSuc()) {
            dialog.topicResp = response.data?.topic
            val fileContent = response.data?.file
            fileContent?.let {
                dialog.updateFileProgress(it, -1)
                dialog.callSubmitUrl(it.id)
            }
        } else {
            ToastUtils.showToast(response.errMsg)
        }
    }
}
