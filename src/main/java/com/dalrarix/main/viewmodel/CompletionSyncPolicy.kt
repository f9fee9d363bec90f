package com.dalrarix.main.viewmodel

/** How long a finished presentation is polled for its last pages (ms), and how often. */
data class CompletionSyncPolicy(
    val maxDuration: Long = 30_000,
    val interval: Long = 2_000,
)
