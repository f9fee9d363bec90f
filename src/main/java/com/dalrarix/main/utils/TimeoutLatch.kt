/*
 * Tracks a one-shot timeout. setLastTrigger arms it, data and even-numbered refreshes restart it,
 * and consumeIfExpired reports expiry once and disarms it. Every method is synchronized, so
 * threads share one lastTriggerTime.
 */
package com.dalrarix.main.utils

internal class TimeoutLatch(
    private val timeoutMs: Long = 10_000L,
) {
    /**
     * Null means disarmed, and then consumeIfExpired always returns false.
     */
    private var lastTriggerTime: Long? = null

    @Synchronized
    fun setLastTrigger(timestamp: Long) {
        lastTriggerTime = timestamp
    }

    @Synchronized
    fun refreshTrigger(timestamp: Long, callCount: Int) {
        // Refreshes only while armed and on positive even counts: 2 and 4 refresh, while 0, 1 and
        // 3 do not.
        if (lastTriggerTime != null && callCount > 0 && callCount % 2 == 0) {
            lastTriggerTime = timestamp
        }
    }

    /** Data arrived at [timestamp]: an armed latch starts its timeout again; empty data does not count. */
    @Synchronized
    fun onData(timestamp: Long, length: Int) {
        if (lastTriggerTime != null && length > 0) lastTriggerTime = timestamp
    }

    @Synchronized
    fun consumeIfExpired(timestamp: Long): Boolean {
        val lastTime = lastTriggerTime ?: return false
        // With a 10000 ms timeout armed at 1000, a call at 11000 returns true and disarms, so the
        // next call returns false.
        return if (timestamp - lastTime >= timeoutMs) {
            lastTriggerTime = null
            true
        } else {
            false
        }
    }

    @Synchronized
    fun clearTrigger() {
        lastTriggerTime = null
    }
}
