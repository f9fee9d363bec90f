/*
 * Bounds a retry loop by attempt count and elapsed time, and spaces attempts with a delay that
 * grows linearly and is capped at maxDelayMs.
 */
package com.dalrarix.main.viewmodel

internal data class GeneratePptCompletionSyncPolicy(
    val maxAttempts: Int = 12,
    val maxDurationMs: Long = 60_000,
    val initialDelayMs: Long = 1_000,
    val maxDelayMs: Long = 5_000,
) {
    init {
        require(maxAttempts > 0)
        require(maxDurationMs > 0)
        require(initialDelayMs > 0)
        require(maxDelayMs >= initialDelayMs)
    }

    fun allowsAttempt(attempt: Int, elapsedMs: Long): Boolean {
        return attempt >= 0 && elapsedMs >= 0 && attempt < maxAttempts && elapsedMs < maxDurationMs
    }

    /**
     * Attempts 0 and 1 both wait initialDelayMs; with the defaults, attempt 3 waits 3000 ms and
     * attempt 5 or later waits 5000 ms.
     */
    fun delayForAttempt(attempt: Int): Long =
        (initialDelayMs * attempt.coerceAtLeast(1)).coerceAtMost(maxDelayMs)
}
