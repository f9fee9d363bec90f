/*
 * Turns a stream of download states into UI feedback and a result for the web page's callback. The
 * outer collector shares the finished file and reports its name and path. The nested ForMediaSave
 * collector instead copies the file into Downloads and reports the saved uri. Both update progress
 * while downloading and, for any other state, show a toast and report failure with an error code.
 */
package com.dalrarix.main.ui.activity

import toast.ToastUtils
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.network.download.DownloadState
import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject
import res.StringRes
import java.io.File
import com.dalrarix.framework.utils.MediaExporter
import com.dalrarix.main.utils.DownloadStage
import com.dalrarix.main.utils.StageLabelResolver

internal class DownloadStateCollector(
    private val activity: CommonWebViewActivity,
    private val targetFile: File,
    private val mimeType: String,
    private val callbackId: String,
    private val action: String
) : FlowCollector<DownloadState> {
    override suspend fun emit(value: DownloadState) {
        collectState(value)
    }

    private fun collectState(downloadState: DownloadState) {
        // Only InProgress and Success are handled; every other state counts as a failed download.
        when (downloadState) {
            is DownloadState.InProgress -> activity.setProgress(downloadState.progress)
            is DownloadState.Success -> {
                // Sharing runs before the success callback, which gives the page the file name and
                // absolute path.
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

    class ForMediaSave(
        private val activity: CommonWebViewActivity,
        private val file: File,
        private val callbackId: String,
        private val action: String,
        private val filename: String,
        private val mimeType: String
    ) : FlowCollector<DownloadState> {
        override suspend fun emit(value: DownloadState) {
            handleDownloadState(value)
        }

        private suspend fun handleDownloadState(state: DownloadState) {
            when (state) {
                is DownloadState.InProgress -> {
                    activity.setProgress(state.progress)
                }
                is DownloadState.Success -> {
                    // A null uri means the copy failed even though the download worked, so the
                    // page gets success false with "save_failed".
                    val uri = MediaExporter.saveToDownloads(activity, file)
                    val success = uri != null
                    ToastUtils.show(
                        ResourceUtils2.getString(
                            StageLabelResolver.toStringResId(
                                if (success) DownloadStage.SAVED_TO_GALLERY else DownloadStage.FAILED
                            )
                        )
                    )
                    val result = JSONObject()
                    // The page sees filename and mimeType in both cases, but uri only when saving
                    // worked.
                    if (success) result.put("uri", uri.toString())
                    result.put("filename", filename)
                    result.put("mimeType", mimeType)
                    activity.postNativeActionResult(callbackId, action, success, result,
                        if (success) "" else "save_failed")
                }
                else -> {
                    ToastUtils.show(ResourceUtils2.getString(StageLabelResolver.toStringResId(DownloadStage.FAILED)))
                    // Unlike the save failure above, no result JSON is sent here.
                    activity.postNativeActionResult(callbackId, action, false, null, "download_failed")
                }
            }
        }

    }

    companion object {
        /** Builds the ForMediaSave variant; `DownloadStateCollector(...)` calls with these arguments land here. */
        operator fun invoke(activity: CommonWebViewActivity, file: File, callbackId: String, action: String, filename: String, mimeType: String) = ForMediaSave(activity, file, callbackId, action, filename, mimeType)
    }
}
