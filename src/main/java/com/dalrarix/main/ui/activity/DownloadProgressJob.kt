/*
 * Sets the activity's download-progress text from an in-progress download state, showing the
 * formatted progress value or a finishing message near the end.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.network.download.DownloadState
import res.StringRes

class DownloadProgressJob(
    private val state: DownloadState.InProgress,
    private val activity: MetaPdfActivity
) {
    suspend fun run() {
        // The cut-off is strict: progress 96 shows the finishing string, while 95 still goes
        // through the format string.
        if (state.progress > 95) {
            activity.mBinding.tvDownloadProgress.text = ResourceUtils2.getString(StringRes.downloadFinishing)
        }else{
            val format = ResourceUtils2.getString(StringRes.downloadProgressFormat)
            val msg = String.format(format, state.progress)
            activity.mBinding.tvDownloadProgress.text = msg
        }
    }
}
