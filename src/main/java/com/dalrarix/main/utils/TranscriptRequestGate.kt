/*
 * Allows one transcript request in flight at a time and, unless forced, refuses text equal to the
 * last completed one. Requests are matched by increasing id, so a stale completion or cancel is
 * ignored.
 */
package com.dalrarix.main.utils

class TranscriptRequestGate {
    data class Request(val id: Long, val text: String)

    private var nextId = 0L
    private var pending: Request? = null
    private var lastText: String? = null

    fun startRequest(text: String, force: Boolean): Request? {
        if (text.isBlank() || pending != null || (!force && lastText == text)) return null
        return Request(++nextId, text).also { pending = it }
    }

    fun canSubmit(text: String): Boolean = text.isNotBlank() && pending == null && lastText != text

    fun completeRequest(request: Request): Boolean {
        if (!isPending(request)) return false
        lastText = request.text
        pending = null
        return true
    }

    fun cancelRequest(request: Request) {
        if (isPending(request)) pending = null
    }

    fun reset(clearLast: Boolean) {
        pending = null
        if (clearLast) lastText = null
    }

    fun isPending(request: Request): Boolean = pending?.id == request.id

    /**
     * Keeps the last 1000 characters; shorter input comes back unchanged.
     */
    fun truncateTranscript(transcript: String): String = transcript.takeLast(1000)
}
