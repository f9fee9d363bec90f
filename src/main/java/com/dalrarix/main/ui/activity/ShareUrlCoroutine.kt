/*
 * Requests a share link for a PPT up to three times and stores the result through
 * setLastUtterance. If every attempt fails, an empty string is stored.
 */
package com.dalrarix.main.ui.activity

import api.ApiClient
import com.dalrarix.common.viewmodel.PptViewModel
import kotlinx.coroutines.delay

suspend fun shareUrlCoroutine(viewModel: PptViewModel, pptId: String, shareUrl: String) {
    val maxRetry = 3
    var success = false
    // Retries with a growing delay between attempts.
    for (attempt in 0 until maxRetry) {
        // runCatching turns a thrown exception into null, so an exception counts as a failed
        // attempt.
        val response = runCatching { ApiClient.apiService.getPptShare(pptId, shareUrl) }.getOrNull()
        if (response?.isSuc() == true) {
            val data = response.data
            // A successful response without data stores an empty link.
            val link = data?.shareUrl ?: ""
            viewModel.setLastUtterance(link)
            if (data?.downloadFree == true) {
                viewModel.pageAnswerMap[pptId] = true
            }
            success = true
            break
        }
        // No wait follows the last attempt. The waits are 1 s and then 2 s.
        if (attempt < maxRetry - 1) {
            delay(1000L * (attempt + 1))
        }
    }
    if (!success) {
        viewModel.setLastUtterance("")
    }
}
