package com.dalrarix.network.download

import api.ApiClient
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/** The server's API root for the download calls (on the one API host). */
internal val SEARCH_URL_V1: String get() = ApiClient.baseUrl + "/api"

internal val MEDIA_JSON = "application/json; charset=utf-8".toMediaType()

/** A request builder for this URL. */
internal fun HttpUrl.newRequest(): Request.Builder = Request.Builder().url(this)

/** This URL with the changes [block] makes (query parameters…). */
internal inline fun HttpUrl.buildUpon(block: HttpUrl.Builder.() -> Unit): HttpUrl = newBuilder().apply(block).build()

/** Runs the request on [client] and waits for the response. */
internal fun Request.execute(client: OkHttpClient): Response = client.newCall(this).execute()
