/*
 * Only the first selected item's folder flag triggers a download-size request. Any failure there
 * ends with a toast. Otherwise each item's id becomes a download URL, and those URLs are passed to
 * DownloadFilesLauncher.
 */
package com.dalrarix.main.ui.activity

import androidx.lifecycle.lifecycleScope
import com.dalrarix.network.params.FileContent
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import api.ApiClient
import toast.ToastUtils

/**
 * This class holds the logic of the requestPermission coroutine.
 * It processes selected items, validates folder conditions, collects URLs, and launches file downloads.
 */
class DownloadSelectedCoroutine(
    private val selectedItems: List<FileContent>,
    private val activity: TopicInfoActivity
) {
    suspend fun execute() {
        val responseRef = selectedItems[0]
        if (responseRef.folder) {
            activity.showLoading()
            val baseFlatResponse = try {
                ApiClient.apiService.getFileDownloadSize(responseRef.id)
            } catch (e: CancellationException) {
                activity.dismissLoading()
                throw e
            } catch (e: Exception) {
                activity.dismissLoading()
                ToastUtils.showToast(e.message ?: e.toString())
                return
            }
            // The loader is hidden on this path too, so every outcome of the request dismisses it.
            activity.dismissLoading()
            if (baseFlatResponse.isCodeSuc()) {
                // continue processing if folder condition is success
            } else {
                ToastUtils.showToast(baseFlatResponse.errMsg)
                return
            }
        }
        val fileUrls = ArrayList<String>()
        for (item in selectedItems) {
            val fileUrl = """https://app.example/api/file/${item.id}/download"""
            fileUrls.add(fileUrl)
        }
        // Runs in its own coroutine on the activity's lifecycleScope, so execute returns without
        // waiting for name resolution or the permission request.
        activity.lifecycleScope.launch {
            DownloadFilesLauncher(fileUrls, activity).launch()
        }
    }
}
