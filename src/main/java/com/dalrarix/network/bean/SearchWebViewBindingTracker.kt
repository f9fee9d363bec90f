/*
 * Tracks which numbered binding currently owns each WebView-like object, and how far that
 * binding's page load has gone, so that callbacks carrying a stale binding number are ignored.
 * Each bind takes a new number from one counter shared by all views and wipes that view's state.
 * Progress then runs markPageStarted, markPageInitialized, markContentRenderRequested and
 * markContentRendered. markPageInitialized needs a started page when an expected URL is set, and
 * both render steps need a ready page. markLoadFailed drops readiness and render progress. The
 * companion parses URLs to decide whether a loaded address matches the expected one, and every
 * instance method locks the tracker itself.
 */
package com.dalrarix.network.bean

import java.net.URI
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.util.IdentityHashMap
import java.util.Locale

class SearchWebViewBindingTracker {
    private var nextBinding = 0L
    private var nextContentRenderRequest = 0L
    /**
     * Keys are compared by reference, so two distinct objects that are equal still get separate
     * entries.
     */
    private val currentBindings = IdentityHashMap<Any, Long>()
    private val expectedUrls = IdentityHashMap<Any, String>()
    private val failedBindings = IdentityHashMap<Any, Long>()
    private val startedBindings = IdentityHashMap<Any, Long>()
    private val readyBindings = IdentityHashMap<Any, Long>()
    /**
     * Holds only the latest request per view; a new request replaces the old one, so only the
     * newest id can later be confirmed.
     */
    private val contentRenderRequestedBindings = IdentityHashMap<Any, ContentRenderRequest>()
    private val contentRenderedBindings = IdentityHashMap<Any, ContentRenderRequest>()

    data class Binding(
        val generation: Long,
        val expectedUrl: String,
    )

    @Synchronized
    fun bind(webView: Any): Long {
        nextBinding += 1
        currentBindings[webView] = nextBinding
        // With no expected URL, isExpectedPageStart always returns false and markPageInitialized
        // skips its page-started requirement.
        expectedUrls.remove(webView)
        failedBindings.remove(webView)
        startedBindings.remove(webView)
        readyBindings.remove(webView)
        contentRenderRequestedBindings.remove(webView)
        contentRenderedBindings.remove(webView)
        return nextBinding
    }

    @Synchronized
    fun bind(webView: Any, expectedUrl: String): Binding {
        nextBinding += 1
        currentBindings[webView] = nextBinding
        expectedUrls[webView] = expectedUrl
        failedBindings.remove(webView)
        startedBindings.remove(webView)
        readyBindings.remove(webView)
        contentRenderRequestedBindings.remove(webView)
        contentRenderedBindings.remove(webView)
        return Binding(nextBinding, expectedUrl)
    }

    @Synchronized
    fun clear(webView: Any, binding: Long) {
        // Only the current binding may clear; a late clear for binding 3 after the view was
        // rebound to 4 leaves binding 4 intact.
        if (isCurrent(webView, binding)) {
            currentBindings.remove(webView)
            expectedUrls.remove(webView)
            failedBindings.remove(webView)
            startedBindings.remove(webView)
            readyBindings.remove(webView)
            contentRenderRequestedBindings.remove(webView)
            contentRenderedBindings.remove(webView)
        }
    }

    @Synchronized
    fun currentContentRenderRequest(webView: Any, binding: Long): Long? {
        if (!isCurrent(webView, binding)) return null
        return contentRenderRequestedBindings[webView]
            ?.takeIf { it.binding == binding }
            ?.request
    }

    @Synchronized
    fun expectedUrl(webView: Any, binding: Long): String? {
        return expectedUrls[webView].takeIf { isCurrent(webView, binding) }
    }

    @Synchronized
    fun hasContentRenderRequested(webView: Any, binding: Long): Boolean {
        if (!isCurrent(webView, binding)) return false
        val request = contentRenderRequestedBindings[webView] ?: return false
        return request.binding == binding
    }

    @Synchronized
    fun hasContentRendered(webView: Any, binding: Long): Boolean {
        if (!isCurrent(webView, binding)) return false
        val request = contentRenderRequestedBindings[webView] ?: return false
        // Data-class equality requires the rendered entry to be the newest request: if request 5
        // rendered and request 6 was then made, this is false while hasRenderedPageContent stays
        // true.
        return request.binding == binding && contentRenderedBindings[webView] == request
    }

    @Synchronized
    fun hasLoadFailed(webView: Any, binding: Long): Boolean {
        return failedBindings[webView]?.let { it == binding && isCurrent(webView, binding) } ?: false
    }

    @Synchronized
    fun hasPageStarted(webView: Any, binding: Long): Boolean {
        return startedBindings[webView]?.let { it == binding && isCurrent(webView, binding) } ?: false
    }

    @Synchronized
    fun hasRenderedPageContent(webView: Any, binding: Long): Boolean {
        if (!isCurrent(webView, binding)) return false
        return contentRenderedBindings[webView]?.binding == binding
    }

    @Synchronized
    fun isCurrent(webView: Any, binding: Long): Boolean = currentBindings[webView] == binding

    @Synchronized
    fun isExpectedPage(webView: Any, binding: Long, url: String?): Boolean {
        // Same as isExpectedPageForRecovery, except that a recorded load failure makes it false.
        return !hasLoadFailed(webView, binding) && isExpectedPageStart(webView, binding, url)
    }

    @Synchronized
    fun isExpectedPageForRecovery(webView: Any, binding: Long, url: String?): Boolean {
        return isExpectedPageStart(webView, binding, url)
    }

    @Synchronized
    fun isExpectedPageStart(webView: Any, binding: Long, url: String?): Boolean {
        val expectedUrl = expectedUrls[webView] ?: return false
        // Null, blank and about:blank addresses never count as the expected page.
        return isCurrent(webView, binding) && !url.isNullOrBlank() &&
            url != "about:blank" && matchesExpectedUrl(expectedUrl, url)
    }

    @Synchronized
    fun isReady(webView: Any, binding: Long): Boolean {
        return isCurrent(webView, binding) &&
            !hasLoadFailed(webView, binding) &&
            readyBindings[webView] == binding
    }

    @Synchronized
    fun markContentRenderRequested(webView: Any, binding: Long): Long? {
        // Request ids come from a counter shared by every view, so no two requests get the same
        // id.
        if (!isReady(webView, binding)) return null
        nextContentRenderRequest += 1
        contentRenderRequestedBindings[webView] = ContentRenderRequest(
            binding = binding,
            request = nextContentRenderRequest,
        )
        return nextContentRenderRequest
    }

    @Synchronized
    fun markContentRendered(webView: Any, binding: Long, requestId: Long): Boolean {
        if (!isReady(webView, binding)) return false
        val request = contentRenderRequestedBindings[webView]
            ?.takeIf { it.binding == binding }
            ?: return false
        // Once a newer request exists, an id from an older request of the same binding is
        // rejected.
        if (request.request != requestId) return false
        contentRenderedBindings[webView] = request
        return true
    }

    @Synchronized
    fun markLoadFailed(webView: Any, binding: Long): Boolean {
        if (!isCurrent(webView, binding)) return false
        // The failure stays until markPageStarted or a forced markPageInitialized removes it, and
        // the render steps refuse in the meantime.
        failedBindings[webView] = binding
        readyBindings.remove(webView)
        contentRenderRequestedBindings.remove(webView)
        contentRenderedBindings.remove(webView)
        return true
    }

    @Synchronized
    fun markPageInitialized(webView: Any, binding: Long, force: Boolean = false): Boolean {
        if (!isCurrent(webView, binding)) return false
        // When an expected URL is set, readiness needs a page start under this binding first;
        // force does not bypass this.
        if (expectedUrls.containsKey(webView) && !hasPageStarted(webView, binding)) return false
        if (hasLoadFailed(webView, binding) && !force) return false
        if (force) failedBindings.remove(webView)
        readyBindings[webView] = binding
        return true
    }

    @Synchronized
    fun markPageStarted(webView: Any, binding: Long): Boolean {
        if (!isCurrent(webView, binding)) return false
        // A new page start clears an earlier failure and restarts readiness and rendering from
        // scratch.
        failedBindings.remove(webView)
        startedBindings[webView] = binding
        readyBindings.remove(webView)
        contentRenderRequestedBindings.remove(webView)
        contentRenderedBindings.remove(webView)
        return true
    }

    @Synchronized
    fun shouldReload(webView: Any, binding: Long, url: String?): Boolean {
        // Returns true whenever the page is not the expected one, including after a load failure
        // at the expected URL.
        return !isExpectedPage(webView, binding, url)
    }

    data class ContentRenderRequest(
        val binding: Long,
        val request: Long,
    )

    companion object {
        @JvmStatic
        fun isSameOrigin(expectedUrl: String, actualUrl: String?): Boolean {
            val expected = parseUrl(expectedUrl) ?: return false
            val actual = parseUrl(actualUrl ?: return false) ?: return false
            // parseUrl has already lowercased the scheme, so only the host needs a
            // case-insensitive comparison.
            return expected.scheme == actual.scheme &&
                expected.host.equals(actual.host, ignoreCase = true) &&
                expected.port == actual.port
        }

        @JvmStatic
        fun matchesExpectedUrl(expectedUrl: String, actualUrl: String?): Boolean {
            val expected = parseUrl(expectedUrl) ?: return false
            val actual = parseUrl(actualUrl ?: return false) ?: return false
            // Paths are compared in raw, still percent-encoded form after trailing slashes are
            // trimmed, so /search/ matches /search.
            if (expected.scheme != actual.scheme ||
                !expected.host.equals(actual.host, ignoreCase = true) ||
                expected.port != actual.port ||
                expected.path != actual.path
            ) {
                return false
            }

            // Every expected parameter must appear with the same number of values and the same distinct values.
            return expected.queryParameters.all { (name, values) ->
                val actualValues = actual.queryParameters[name].orEmpty()
                // For example, expected q=a&q=b&q=b matches actual q=b&q=a&q=a (three values, same
                // set), and parameters present only in the actual URL are ignored.
                actualValues.size == values.size && actualValues.toSet() == values.toSet()
            }
        }

        private fun parseUrl(url: String): ParsedUrl? {
            // An unparseable string yields null, which both public matchers treat as no match.
            val uri = runCatching { URI(url) }.getOrNull() ?: return null
            val scheme = uri.scheme?.lowercase(Locale.ROOT) ?: return null
            // Addresses with no host, such as about:blank, and addresses that carry user info are
            // rejected.
            val host = uri.host ?: return null
            if (uri.userInfo != null) return null
            val path = uri.rawPath.orEmpty().trimEnd('/').ifEmpty { "/" }
            return ParsedUrl(
                scheme = scheme,
                host = host,
                port = when {
                    uri.port >= 0 -> uri.port
                    scheme == "https" -> 443
                    scheme == "http" -> 80
                    else -> -1
                },
                path = path,
                queryParameters = parseQuery(uri.rawQuery),
            )
        }

        private fun parseQuery(query: String?): Map<String, List<String>> {
            if (query.isNullOrEmpty()) return emptyMap()
            return query.split('&')
                .filter { it.isNotEmpty() }
                .mapNotNull { part ->
                    val separator = part.indexOf('=')
                    // A part with no = is taken as a name with an empty value.
                    val name = if (separator >= 0) part.substring(0, separator) else part
                    val value = if (separator >= 0) part.substring(separator + 1) else ""
                    // A part whose name or value fails to decode, such as one with a bad percent
                    // escape, is dropped instead of failing the whole parse.
                    val decodedName = decodeQueryPart(name) ?: return@mapNotNull null
                    val decodedValue = decodeQueryPart(value) ?: return@mapNotNull null
                    decodedName to decodedValue
                }
                .groupBy({ it.first }, { it.second })
        }

        private fun decodeQueryPart(value: String): String? {
            return runCatching {
                // URLDecoder also turns + into a space, so a+b and a%20b decode to the same value.
                URLDecoder.decode(value, StandardCharsets.UTF_8.name())
            }.getOrNull()
        }

        data class ParsedUrl(
            val scheme: String,
            val host: String,
            val port: Int,
            val path: String,
            val queryParameters: Map<String, List<String>>,
        )
    }
}
