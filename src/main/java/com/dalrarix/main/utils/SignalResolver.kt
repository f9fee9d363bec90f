/*
 * Converts chat page events into the switch outcome to display, and decides whether recovery
 * should show. Only READINESS_RETRIES_EXHAUSTED depends on the caller's flag.
 */
package com.dalrarix.main.utils

object SignalResolver {

    fun resolveOutcome(
        signal: ChatEventType,
        terminalOnExhaustion: Boolean
    ): SwitchOutcome = when (signal) {
        ChatEventType.PAGE_RELOAD_STARTED -> SwitchOutcome.SHOW_CONTENT
        ChatEventType.PAGE_LOAD_FAILED -> SwitchOutcome.SHOW_RECOVERY_WITH_CONTENT
        // Exhaustion is terminal only when terminalOnExhaustion is true. Otherwise content stays
        // visible with recovery.
        ChatEventType.READINESS_RETRIES_EXHAUSTED -> if (terminalOnExhaustion) SwitchOutcome.SHOW_TERMINAL_FAILURE else SwitchOutcome.SHOW_RECOVERY_WITH_CONTENT
        ChatEventType.DEFINITIVE_FAILURE -> SwitchOutcome.SHOW_TERMINAL_FAILURE
        ChatEventType.PAGE_INITIALIZED -> SwitchOutcome.SHOW_CONTENT
    }

    /**
     * All three conditions are required: the page is ready, the item is current and there is no
     * definitive failure.
     */
    fun shouldShowRecovery(pageReady: Boolean, onCurrent: Boolean, definitivelyFailed: Boolean): Boolean =
        pageReady && onCurrent && !definitivelyFailed

    fun negate(boolean: Boolean): Boolean = !boolean
}
