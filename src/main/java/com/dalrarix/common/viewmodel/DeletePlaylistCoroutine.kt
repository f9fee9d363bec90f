/*
 * Deletes the model's current result from the playlist through the batch delete endpoint and, on a
 * successful code, notifies the app-wide view model found through ViewModelLocator.
 */
package com.dalrarix.common.viewmodel

import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.network.model.DeletePptPlaylistReqV3
import api.ApiClient

private class DeletePlaylistCoroutine(
    private val model: PptViewModel,
) {
    suspend operator fun invoke() {
        // The batch endpoint takes a list, so the single resultId is wrapped in a one-element
        // list.
        val response = ApiClient.api.deletePptPlaylistResultBatch(DeletePptPlaylistReqV3(listOf(model.pptData.resultId)))
        if (response.isCodeSuc()) {
            val app = ViewModelLocator.getViewModel(AppViewModel::class.java)
            // Only the playlist-changed flag depends on isSending; the delete notification below
            // fires either way.
            if (!model.isSending) {
                app.setPlaylistChanged(true)
            }
            app.onPlaylistDelete(true, model.pptData.resultId)
        }
    }
}
