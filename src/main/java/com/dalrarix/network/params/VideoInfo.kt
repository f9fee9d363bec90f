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
    /** The subtitle (.vtt) URL, when the video has one. */
    val sub: String? = null,
){
    // Read by the pages as a property (its getter is getDuration()); set only from the JSON.
    var duration: Int? = null
        private set

    fun isBiliVideo(): Boolean {
        return type == "bilibili"
    }


    /**
     * Bilibili URLs arrive without a scheme, so "https:" is prefixed; other videos use hlsUrl,
     * falling back to videoUrl.
     */
    val videoFullUrl: String get() = if (isBiliVideo()) {
        "https:${videoUrl}"
    } else {
        api.ApiClient.url("https://media.example${orElse(hlsUrl) { videoUrl }}")   // the media host follows the API setting
    }

    /**
     * Only "bilibili" and "private" types count as video.
     */
    val isVideo: Boolean get() {
        return type == "bilibili" || type == "private"
    }

}
