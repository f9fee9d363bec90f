/*
 * Pairs a result id with a prompt; equality compares both fields.
 */
package com.dalrarix.main.utils

internal data class SearchAiVideoAdPlaybackKey(
    val resultId: String,
    val prompt: String,
)
