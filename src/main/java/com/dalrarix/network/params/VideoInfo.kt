package com.dalrarix.network.params

import com.dalrarix.framework.ext.orElse

data class VideoInfo(
    val docId: String,
    val summary: String?,
    val timeline: List<Timeline>?,
    val title: String,
    val type: String, // bilibili private
    val videoId: String,
    val videoUrl: String,
    val hlsUrl: String?,
    val audio: Boolean,
    val ext: String?,
){
    private var duration: Int? = null

    fun getDuration(): Int? = duration

    fun isBiliVideo(): Boolean {
        return type == "bilibili"
    }


    /**
     * Bilibili URLs arrive without a scheme, so "https:" is prefixed; other videos use hlsUrl,
     * falling back to videoUrl.
     */
    fun getVideoFullUrl(): String = if (isBiliVideo()) {
        "https:${videoUrl}"
    } else {
        "https://media.example${orElse(hlsUrl) { videoUrl }}"
    }

    /**
     * Only "bilibili" and "private" types count as video.
     */
    fun isVideo(): Boolean {
        return type == "bilibili" || type == "private"
    }

}
