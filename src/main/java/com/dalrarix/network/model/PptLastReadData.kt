/*
 * Describes the lecture last played: the document it explains, its page and playback position, and
 * local player-bar state. Fields marked @Transient are skipped by both Gson and Java
 * serialization, so they come back false after each parse. The file meta is read under file_meta,
 * and the author line falls back through three sources.
 */
package com.dalrarix.network.model

import com.dalrarix.network.params.FileContent
import com.dalrarix.network.params.LearnParams
import com.dalrarix.network.params.PptChapterVO
import com.dalrarix.network.params.SearchParams
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The lecture (PPT) last played: what document it explains and where playback stopped. */
class PptLastReadData : Serializable {
    var id: String = ""
    var title: String = ""
    var url: String? = null
    var type: String? = null
    var contentType: String? = null
    var docId: String? = null
    var resultId: String? = null
    var sessionId: String? = null
    var fileName: String? = null
    var authors: String? = null
    var publish_date: String? = null
    var date: String? = null
    var sourceType: Int = 1
    var progress: Int = 0
    var lastPage: Int = 1
    var page: Int = 1
    var totalPage: Int = 0
    var pptPageCount: Int = 0
    var indices: List<Int>? = null
    var readPosition: ReadPosition? = null
    var file: FileContent? = null
    var documentInfo: LearnParams.DocumentData? = null
    var chapter: PptChapterVO? = null
    var reference: SearchParams.ReferenceItem? = null
    @SerializedName("file_meta")
    var fileMeta: FileMeta? = null

    /** Local state of the player bar. */
    @Transient var isPlaying: Boolean = false
    @Transient var isLoading: Boolean = false
    /**
     * Unlike its neighbours this field is not transient, so Gson and Java serialization both carry
     * it.
     */
    var isExplain: Boolean = false
    @Transient var isSelect: Boolean = false

    /**
     * Alias with no backing field, so Gson only sees fileMeta under its file_meta key.
     */
    var file_meta: FileMeta?
        get() = fileMeta
        set(value) {
            fileMeta = value
        }

    /**
     * For the is-prefixed property isLoading, Kotlin already names the setter setLoading. The
     * JvmName keeps this function's JVM signature from clashing with that setter.
     */
    @JvmName("setLoadingState") fun setLoading(loading: Boolean) {
        isLoading = loading
    }

    /**
     * Tries each source only when it is non-null and non-empty: the file meta's author, then the
     * document info's authors, then authors, else "".
     */
    fun getAuthorWrapper(): String =
        fileMeta?.author?.takeIf { it.isNotEmpty() } ?: documentInfo?.authors?.takeIf { it.isNotEmpty() } ?: authors.orEmpty()
}
