package com.dalrarix.main.viewmodel

import com.dalrarix.network.base.StreamApi

/** The request a search was started with; a null one reads as "" for query and scope and -1 for mode. */
data class SearchRequest(val query: String = "", val scope: String = "", val mode: Int = -1)

/** Where a search's material comes from (a file, a topic…): its type, id and name. */
data class SearchSource(val sourceType: Int = -1, val sourceId: String = "", val sourceName: String = "")

/**
 * What one search or table generation was started with. A stream callback counts only while its
 * snapshot is still the view model's current one (SearchViewModel.isSnapshotCurrent) and matches.
 */
class SearchSessionSnapshot(
    val generation: Long,
    val searchId: String,
    val keyword: String?,
    val source: SearchSource?,
    val sourceId: String,
    val sourceName: String,
    val sourceType: Int,
    val headers: List<String> = emptyList(),
    val request: SearchRequest? = null,
) {
    val query: String get() = request?.query ?: ""
    val scope: String get() = request?.scope ?: ""
    val mode: Int get() = request?.mode ?: -1
}

/** A stream callback's tag: the replay context it was started under. */
typealias RequestTag = SearchViewModel.ReplayContext

/** Which research session a query and source belong to; [ignoreParams] compares only the source. */
data class SessionKey(
    val query: String,
    val source: SearchSource?,
    val sourceId: String,
    val sourceName: String,
    val sourceType: Int,
    val ignoreParams: Boolean = false,
)

/** A research session kept for its key, with the stream it runs on. */
class SearchSession(val key: SessionKey) {
    @Volatile var streamRequest: StreamApi? = null
}

/** The image a search was asked about. */
data class ImageSearchInfo(
    val imgId: String = "",
    val imgCategory: String = "",
    val imageUrl: String = "",
    val imageName: String = "",
    val imageIndex: Int = -1,
)

/** The text and image a search was started for; a stream is current only while its key still is. */
data class SearchTaskKey(
    val text: String,
    val image: ImageSearchInfo?,
    val imageUrl: String,
    val imageName: String,
    val imageIndex: Int,
    val isNew: Boolean,
)

/** One started search stream, compared by identity and [id]. */
class SearchTask(val id: Long, val key: SearchTaskKey)

/** One started follow-up stream, compared by identity and [id]. */
class FollowTask(val id: Long, val key: SearchTaskKey)

/** Where a search page's answer stands. */
enum class SearchState { SEARCHING, ANSWERING, FINISHED, FAILED }

/** Hands a search page's requests (a query to ask) to the screen that shows it. */
fun interface SearchDelegate {
    fun search(query: String)
}
