package com.dalrarix.main.adapter

/**
 * Evaluates to true only when the content element carries this exact request id, so a render from
 * an earlier request does not count.
 */
fun buildRenderCheckScript(requestId: Long): String {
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
    // Probes are used up before any reinject, and reinjects before recovery is shown.
    !pageLoaded || rendered -> RecoveryAction.STOP
    probeCount < probeMaxCount -> RecoveryAction.PROBE_AGAIN
    reinjectCount < reinjectMaxCount -> RecoveryAction.REINJECT
    else -> RecoveryAction.SHOW_RECOVERY
}
