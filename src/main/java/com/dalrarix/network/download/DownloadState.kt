package com.dalrarix.network.download

import java.io.File

/** What a download flow reports, from waiting to its end. */
sealed class DownloadState {

    /** Queued or waiting for a retry. */
    class Pending : DownloadState() {
        override fun equals(other: Any?): Boolean = other is Pending
        override fun hashCode(): Int = 1
        override fun toString(): String = "Pending"
    }

    /** [speedKBPerSec] is the transfer rate in bytes per second, read as [speedBytesPerSecond]. */
    data class InProgress(
        val progress: Int,
        val downloadedBytes: Long,
        val totalBytes: Long,
        val speedKBPerSec: Float = 0f,
    ) : DownloadState() {
        val speedBytesPerSecond: Float get() = speedKBPerSec
    }

    data class Paused(val progress: Int, val downloadedBytes: Long, val totalBytes: Long) : DownloadState()

    data class Success(val file: File) : DownloadState()

    data class Error(val throwable: Throwable) : DownloadState()

    object Cancelled : DownloadState() {
        override fun toString(): String = "Cancelled"
    }
}
