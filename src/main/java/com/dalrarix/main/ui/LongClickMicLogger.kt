package com.dalrarix.main.ui

import com.dalrarix.network.event.trackEvent

/**
 * Tracks the long click on the microphone icon.
 */
internal object LongClickMicLogger : () -> Unit {

    fun logLongClickMicIcon() {
        trackEvent("HomePage-LongClickMicIcon")
    }

    /**
     * Lets the object be passed anywhere a no-argument callback is expected.
     */
    override fun invoke() {
        logLongClickMicIcon()
    }
}
