/*
 * Builds a search path from the encoded title, session id and eid, then fetches it through the
 * repository. The view model's title is set to a link ending in the returned data.
 */
package com.dalrarix.main.viewmodel

import java.net.URLEncoder
import java.nio.charset.StandardCharsets

internal class PodcastShareCollector(
    private val viewModel: SearchViewModel,
    private val title: String,
    private val eid: String,
    private val sessionId: String
) {

    suspend operator fun invoke() {
        // URLEncoder turns spaces into '+', so title "a b" with session s and eid e gives
        // /search/s?q=a+b&eid=e.
        URLEncoder.encode(title, StandardCharsets.UTF_8.toString()).let {
            "/search/${sessionId}?q=$it&eid=${eid}"
        }.let {
            viewModel.searchRepository.fetchMindMap(it, sessionId)
        }.let {
            viewModel.setTitle("https://search.example${it.data}")
        }
    }

}
