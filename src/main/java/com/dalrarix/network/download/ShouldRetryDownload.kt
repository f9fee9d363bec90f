/*
 * Treats only IOException as retryable: it logs, waits three seconds, then returns true, while any
 * other throwable returns false at once.
 */
package com.dalrarix.network.download

import android.util.Log
import kotlinx.coroutines.delay
import java.io.IOException

private suspend fun shouldRetryDownload(e: Throwable): Boolean {
    if (e is IOException) {
        Log.e("DownloadDebug", "Download failed, retrying... ${e.message}")
        delay(3000)
        return true
    }
    return false
}
