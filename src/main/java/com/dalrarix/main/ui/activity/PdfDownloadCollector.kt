/*
 * Reacts to the PDF download flow. Progress is logged and handed to DownloadProgressJob on the
 * main dispatcher. Success stores a true flag keyed by the preview URL and opens the file. An
 * error hides the download panel, shows a message, reports an event and finishes the activity.
 */
package com.dalrarix.main.ui.activity

import androidx.lifecycle.lifecycleScope
import com.dalrarix.network.download.DownloadState
import com.dalrarix.framework.ext.gone
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class PdfDownloadCollector(
    private val activity: MetaPdfActivity,
    private val file: File
) : FlowCollector<DownloadState> {
    override suspend fun emit(value: DownloadState) {
        when (value) {
            is DownloadState.InProgress -> {
                logging.AppLogger.log("progress:${value.progress}")
                // The job is launched in the lifecycleScope on Dispatchers.Main, so it is tied to
                // the activity's lifecycle, and a new job starts for each progress update.
                activity.lifecycleScope.launch(Dispatchers.Main) {
                    DownloadProgressJob(value, activity).run()
                }
            }
            is DownloadState.Success -> {
                com.dalrarix.main.utils.TimerLogUtils.logStep("success downloadFile")
                com.dalrarix.framework.utils.MmkvStore.instance.put(activity.pdfProtocol.previewUrl, true)
                activity.openDownloadedFile(file)
            }
            is DownloadState.Error -> {
                activity.mBinding.clDownload.gone()
                val message = value.throwable.message
                // Messages containing "Response" are replaced by the generic unknown-error text.
                // Other messages are shown as they are, and an empty one also falls back to that
                // text.
                if (message != null && message.contains("Response")) {
                    toast.ToastUtils.show(com.dalrarix.framework.utils.ResourceUtils2.getString(res.StringRes.unknownError))
                } else {
                    toast.ToastUtils.show(message?.ifEmpty { com.dalrarix.framework.utils.ResourceUtils2.getString(res.StringRes.unknownError) })
                }
                com.dalrarix.network.event.trackEvent("download-pdf-failed", mapOf("url" to activity.pdfProtocol.previewUrl))
                activity.finish()
            }
            else -> Unit
        }
    }
}
