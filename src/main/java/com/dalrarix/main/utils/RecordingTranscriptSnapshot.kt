/*
 * Immutable value pairing transcript text and system text with their session id.
 */
package com.dalrarix.main.utils

data class RecordingTranscriptSnapshot(
    val text: String,
    val systemText: String,
    val sessionId: String
)
