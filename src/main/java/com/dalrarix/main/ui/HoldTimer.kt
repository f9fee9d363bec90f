/*
 * Tracks a hold window from an injected clock: start arms it, extend moves the deadline only while
 * armed, and isWithinHold clears the state lazily once the clock passes the deadline.
 */
package com.dalrarix.main.ui

/**
 * 保持计时：启动或延长后 1500ms 内视为仍处于激活状态，超时后自动重置。
 * @param nowMillis 默认使用 System.currentTimeMillis()
 */
internal class HoldTimer(
    private val nowMillis: () -> Long = { System.currentTimeMillis() },
) {
    companion object

    private var active: Boolean = false
    private var expiresAt: Long = 0L

    fun isActive(): Boolean = active

    fun reset() {
        active = false
        expiresAt = 0L
    }

    fun extend() {
        // On an idle timer extend does nothing, so start must come first.
        if (!active) return
        expiresAt = nowMillis() + 1500L
    }

    fun start() {
        active = true
        expiresAt = nowMillis() + 1500L
    }

    fun isWithinHold(): Boolean {
        if (!active) return false
        // Expiry is inclusive: started at 1000, expiresAt is 2500, so a reading of 2500 still
        // holds while 2501 resets and returns false.
        return if (nowMillis() <= expiresAt) true else { reset(); false }
    }
}
