package com.dalrarix.network.download

import java.io.File
import java.util.UUID

/**
 * One entry of the download list. [state] is what the list shows; the flags [isPaused],
 * [isCancelled] and [retryCount] are what a running download reads.
 */
data class DownloadTask(
    val taskId: String = UUID.randomUUID().toString(),
    val fileName: String,
    val url: String,
    val targetFile: File,
    var state: DownloadState = DownloadState.Pending(),
    val createdAt: Long = System.currentTimeMillis(),
    var completedAt: Long = 0L,
    val expectedTotalBytes: Long = 0L,
    val batchIds: List<String> = emptyList(),
) {
    @Volatile
    var isPaused: Boolean = false

    @Volatile
    var isCancelled: Boolean = false
    var retryCount: Int = 0
    val maxRetryCount: Int = 3

    /** Waiting or transferring. */
    val isActive: Boolean get() = state is DownloadState.Pending || state is DownloadState.InProgress
    val isSuccess: Boolean get() = state is DownloadState.Success
    val isFailed: Boolean get() = state is DownloadState.Error

    /** Ended one way or another. */
    val isCompleted: Boolean get() = isSuccess || isFailed || state is DownloadState.Cancelled

    val totalBytes: Long
        get() = when (val s = state) {
            is DownloadState.InProgress -> s.totalBytes
            is DownloadState.Paused -> s.totalBytes
            is DownloadState.Success -> s.file.length()
            else -> expectedTotalBytes
        }
}
