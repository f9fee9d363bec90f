package com.dalrarix.main.utils

/** A search answer that may get an AI video ad: its question and result id. */
data class VideoAdCandidate(
    val query: String,
    val id: String,
    val gpsLocation: String? = null,
) {
    /** One ad request per result and question. */
    val key: String get() = "$id|$query"
}

/** The server's yes to a video ad: the prompt it is made from, and the video once there is one. */
data class AdDecision(val prompt: String, val url: String = "")
