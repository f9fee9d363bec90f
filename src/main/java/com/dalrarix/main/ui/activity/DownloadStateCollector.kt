package com.dalrarix.main.ui.activity

import toast.ToastUtils
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.network.download.DownloadState
import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject
import res.StringRes
import java.io.File

internal class DownloadStateCollector(
    private val activity: CommonWebViewActivity,
    private val targetFile: File,
    private val mimeType: String,
    private val callbackId: String,
    private val action: String
) : FlowCollector<DownloadState> {
    /**
     * Each emitted state is handled in the collecting coroutine's context.
     */
    override suspend fun emit(value: DownloadState) {
        collectState(value)
    }

    private fun collectState(downloadState: DownloadState) {
        // InProgress only updates progress. Any state other than InProgress or Success counts as
        // failure and reports false with "download_failed".
        when (downloadState) {
            is DownloadState.InProgress -> activity.setProgress(downloadState.progress)
            is DownloadState.Success -> {
                // Shares the file first, then returns its name and absolute path to the page.
                activity.shareFile(targetFile, mimeType)
                val json = JSONObject().apply {
                    put("filename", targetFile.name)
                    put("path", targetFile.absolutePath)
                }
                activity.sendCallback(callbackId, action, true, json)
            }

            else -> {
                ToastUtils.show(ResourceUtils2.getString(StringRes.download_failed))
                activity.sendCallback(callbackId, action, false, error = "download_failed")
            }
        }
    }
}
