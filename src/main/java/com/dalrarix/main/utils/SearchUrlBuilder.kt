/*
 * Turns a base URL and prompt into a search URL with a fixed path segment and query values.
 */
package com.dalrarix.main.utils

import okhttp3.HttpUrl.Companion.toHttpUrl

object SearchUrlBuilder {
    fun buildSearchUrl(baseUrl: String, prompt: String): String {
        // toHttpUrl throws IllegalArgumentException if baseUrl is not a valid http or https URL.
        val url = baseUrl.toHttpUrl().newBuilder()
            .addPathSegment("minimax-h3")
            .addQueryParameter("q", prompt)
            .addQueryParameter("s", "searchapp")
            .build()
            .toString()
        return url
    }
}
