/*
 * Starts the prepared download. A single file becomes one task straight away. A batch first asks
 * the server for the total size of its ids; over 2 GiB shows a warning dialog on Main, and
 * otherwise a batch task is added with that size. The loading animation is started just before a
 * task is added, and for large batches it is handed to the dialog instead.
 */
package com.dalrarix.main.ui.activity

import api.ApiClient
import com.dalrarix.network.download.DownloadTaskManager
import com.dalrarix.network.params.CheckDownloadSizeReq
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DownloadTaskStarter(
    private val isSingleFile: Boolean,
    private val finalFileName: String,
    private val downloadUrl: String,
    private val targetFile: File,
    private val allFileIds: List<String>,
    private val activity: TopicManageActivity
) {
    suspend operator fun invoke() = run {
        val loadingAnimCoroutine = AnimationLauncherCoroutine(activity)
        if (isSingleFile) {
            // Create single download task
            loadingAnimCoroutine()
            DownloadTaskManager.addTask(
                fileName = finalFileName,
                url = downloadUrl,
                targetFile = targetFile
            )
        } else {
            // For batch downloads, first check the total size
            var totalSize: Long = 0L
            try {
                val request = CheckDownloadSizeReq(allFileIds)
                val response = ApiClient.apiService().checkFileDownloadSize(request)
                if (response.isSuc()) {
                    // A failed response, null data or a caught exception all leave totalSize at 0.
                    // That is under the limit, so the batch still starts, with 0 expected bytes.
                    totalSize = response.data ?: 0L
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // If check fails, proceed with download anyway
            }
            
            // Check if total size exceeds 2GB
            val maxFileSize = 2L * 1024 * 1024 * 1024 // 2GB in bytes
            // The limit is 2 × 1024³ = 2,147,483,648 bytes; a total of exactly that passes, since
            // the check is strictly greater.
            if (totalSize > maxFileSize) {
                // Show warning dialog
                withContext(Dispatchers.Main) {
                    // Size, name and file are wrapped in Ref holders, and the animation's invoke
                    // is passed for the dialog to call.
                    LargeFileWarningDialogCoroutine(Ref.LongRef().apply { element = totalSize }, activity, Ref.ObjectRef<String>().apply { element = finalFileName }, allFileIds, Ref.ObjectRef<File>().apply { element = targetFile }, loadingAnimCoroutine::invoke)()
                }
            } else {
                // Total size is within limit, create batch download task
                loadingAnimCoroutine()
                DownloadTaskManager.addBatchTask(
                    fileName = finalFileName,
                    ids = allFileIds,
                    targetFile = targetFile,
                    expectedTotalBytes = totalSize
                )
            }
        }
    }
}
