/*
 * Poster record where only type lacks a default; srcUrl prefixes a fixed host to src on each read.
 */
package com.dalrarix.network.params

data class TopicPoster(var id: String = "", var topicId: String = "", var type: Int, var src: String = "", var html: String? = null, var citations: List<SearchParams.ReferenceItem>? = null) {
    val srcUrl: String get() = "https://app.example" + src
}
