/*
 * Decides how to follow up on an answer WebView's native render. A JavaScript probe checks whether
 * the page's content element carries the current request id. A pure function then picks the next
 * step from the load and render flags and two retry budgets. The object keeps that decision under
 * two further parameter namings.
 */
package com.dalrarix.main.adapter

fun buildRenderCheckScript(requestId: Long): String {
    // The script returns true only when an element with id "content" exists and its data attribute
    // equals requestId as text. The !! turns a missing element into false instead of null.
    return """
        (function() {
          var content = document.getElementById('content');
          return !!content &&
            content.getAttribute('data-dalrarix-native-render-request') === '$requestId';
        })()
    """.trimIndent()
}

fun decideRecoveryAction(
    pageLoaded: Boolean,
    rendered: Boolean,
    probeCount: Int,
    probeMaxCount: Int,
    reinjectCount: Int,
    reinjectMaxCount: Int,
): RecoveryAction = when {
    // The checks run in order. For example, with the page loaded, not rendered, probeCount 3 of 3
    // and reinjectCount 0 of 1, the result is REINJECT.
    !pageLoaded || rendered -> RecoveryAction.STOP
    probeCount < probeMaxCount -> RecoveryAction.PROBE_AGAIN
    reinjectCount < reinjectMaxCount -> RecoveryAction.REINJECT
    else -> RecoveryAction.SHOW_RECOVERY
}

/** What to do next with an answer WebView whose native render was not confirmed. */
typealias RecoveryAction = NativeRenderScripts.RecoveryAction

object NativeRenderScripts {
    enum class RecoveryAction { PROBE_AGAIN, REINJECT, SHOW_RECOVERY, STOP }

    /**
     * The top-level function is called by its full name because the call would otherwise resolve
     * to this member. Arguments pass by position, so hasCachedContentRender acts as rendered and
     * pendingTaskCount acts as the probe limit.
     */
    fun decideRecoveryAction(
        isCurrentRequest: Boolean, hasCachedContentRender: Boolean, pollAttempt: Int,
        pendingTaskCount: Int, retryCount: Int, maxRetryCount: Int,
    ): RecoveryAction = com.dalrarix.main.adapter.decideRecoveryAction(
        isCurrentRequest, hasCachedContentRender, pollAttempt, pendingTaskCount, retryCount, maxRetryCount
    )

    /** The same decision as the search chat's render probe names its arguments. */
    fun decideRecoveryAction(
        renderRequestValid: Boolean, isReady: Boolean, attempt: Int,
        maxAttempts: Int, indexKey: Int, maxReinjects: Int, tag: Any? = null,
    ): RecoveryAction = decideRecoveryAction(renderRequestValid, isReady, attempt, maxAttempts, indexKey, maxReinjects)
}
