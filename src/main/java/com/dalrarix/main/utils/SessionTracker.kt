/*
 * Holds one transcript snapshot for whichever request last called start, with every method
 * synchronized on the instance. Only that request may update while active, checked by reference
 * identity; finish deactivates without clearing, so the final snapshot stays readable.
 */
package com.dalrarix.main.utils

class SessionTracker {

    private var owner: Any? = null
    private var active = false
    private var state = RecordingTranscriptSnapshot(text = "", systemText = "", sessionId = "")

    @Synchronized
    fun start(request: Any, sessionId: String = "") {
        owner = request
        active = true
        state = RecordingTranscriptSnapshot(text = "", systemText = "", sessionId = sessionId)
    }

    @Synchronized
    fun finish(): RecordingTranscriptSnapshot {
        active = false
        return state
    }

    @Synchronized
    fun isOwner(request: Any): Boolean = active && owner === request

    @Synchronized
    fun update(
        request: Any,
        text: String?,
        systemText: String? = null,
        sessionId: String? = null,
    ): Boolean {
        if (!isOwner(request)) return false

        // Null or empty text keeps the old value; sessionId is only filled while empty, so the
        // first non-empty one wins: "" then "a" gives "a", a later "b" keeps "a".
        state = state.copy(
            text = text?.takeIf { it.isNotEmpty() } ?: state.text,
            systemText = systemText?.takeIf { it.isNotEmpty() } ?: state.systemText,
            sessionId = state.sessionId.ifEmpty { sessionId ?: "" },
        )
        return true
    }

    /**
     * Unlike update, this and setText skip the owner and active checks.
     */
    @Synchronized
    fun setSessionId(id: String) {
        state = state.copy(sessionId = id)
    }

    @Synchronized
    fun setText(text: String) {
        state = state.copy(text = text)
    }

    @Synchronized
    fun currentState(): RecordingTranscriptSnapshot = state
}
