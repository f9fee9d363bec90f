package com.dalrarix.main.ui.activity

import com.dalrarix.framework.utils.MediaExporter
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.utils.DownloadStage
import com.dalrarix.main.utils.StageLabelResolver
import com.dalrarix.network.download.DownloadState
import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject
import toast.ToastUtils
import java.io.File

/**
 * Maps each download state to a toast and a result for callbackId and action.
 */
class DownloadStateCollector(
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
                // A null uri means the copy into Downloads failed, even though the download itself
                // finished.
                val uri = MediaExporter.saveToDownloads(activity, file)
                val success = uri != null
                ToastUtils.show(
                    ResourceUtils2.getString(
                        StageLabelResolver.getLabelRes(
                            if (success) DownloadStage.SAVED_TO_GALLERY else DownloadStage.FAILED
                        )
                    )
                )
                // filename and mimeType are always sent. uri is added only when the export
                // succeeded.
                val result = JSONObject()
                if (success) result.put("uri", uri.toString())
                result.put("filename", filename)
                result.put("mimeType", mimeType)
                // The error text is empty on success and "save_failed" when only the export
                // failed. The page can tell this apart from "download_failed".
                activity.postNativeActionResult(callbackId, action, success, result,
                    if (success) "" else "save_failed")
            }
            else -> {
                ToastUtils.show(ResourceUtils2.getString(StageLabelResolver.getLabelRes(DownloadStage.FAILED)))
                activity.postNativeActionResult(callbackId, action, false, null, "download_failed")
            }
        }
    }

}
