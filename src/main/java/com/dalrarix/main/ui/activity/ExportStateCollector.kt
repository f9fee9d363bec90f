/*
 * Handles the download states of an export. On success it shares the downloaded file, and on error
 * it shows a message. Both cases end by dismissing the loading indicator, while progress and any
 * other state are ignored.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.network.download.DownloadState
import res.StringRes
import java.io.File
import kotlinx.coroutines.flow.FlowCollector

internal class ExportStateCollector(
    private val activity: MetaPdfActivity,
    private val file: File
) : FlowCollector<DownloadState> {
    override suspend fun emit(value: DownloadState) {
        when (value) {
            is DownloadState.Success -> {
                activity.shareFile(file)
                activity.dismissLoading()
            }
            is DownloadState.InProgress -> Unit
            is DownloadState.Error -> {
                // A null or empty throwable message falls back to the localized download-failed
                // string.
                val errorMessage = value.throwable.message.orEmpty()
                    .ifEmpty { ResourceUtils2.getString(StringRes.downloadFailed) }
                activity.showToast(errorMessage)
                activity.dismissLoading()
            }
            else -> Unit
        }
    }
}
