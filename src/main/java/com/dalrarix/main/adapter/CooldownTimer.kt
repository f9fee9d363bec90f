package com.dalrarix.main.adapter

/**
 * 冷却定时器：记录从起始时刻起经过 [interval] 毫秒后的「结束时刻」(epoch ms)。
 * [expiresAt] == null 表示尚未开始或已清除，此时 [isExpired] 返回 false。
 */
class CooldownTimer(private val interval: Long) {
    private var expiresAt: Long? = null

    fun clear() { expiresAt = null }

    /** 若 [expiresAt] 非空且 [now] 已达到或超过该时刻则为 true */
    fun isExpired(now: Long): Boolean {
        val end = expiresAt ?: return false
        return now >= end
    }

    /** 从 [now] 起记一轮：`expiresAt = now + interval` */
    fun start(now: Long) {
        // Calling again restarts the timer. With interval 3000, start(1000) expires at 4000.
        expiresAt = now + interval
    }
}
