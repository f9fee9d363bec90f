package com.dalrarix.network.bean

/**
 * Tracks the active refresh key and the keys that already completed, so a key
 * is not started again while it is active or after it has completed.
 */
class TopicMessageRefreshGate {
    private var activeKey: String? = null
    private val completedKeys = LinkedHashSet<String>()

    @Synchronized
    fun tryStart(key: String): Boolean {
        // A different key replaces the active one; a later markCompleted for the replaced key is
        // then ignored.
        if (key == activeKey || key in completedKeys) return false
        activeKey = key
        return true
    }

    @Synchronized
    fun cancel(key: String) {
        if (activeKey == key) activeKey = null
    }

    @Synchronized
    fun markCompleted(key: String) {
        // Only the active key can complete; stale calls do nothing.
        if (activeKey != key) return
        activeKey = null
        completedKeys += key
        // Oldest-first eviction: the 65th completion drops the first key, which can then start
        // again.
        if (completedKeys.size > MAX_COMPLETED_KEYS) {
            val oldest = completedKeys.first()
            completedKeys.remove(oldest)
        }
    }

    @Synchronized
    fun reset() {
        activeKey = null
        completedKeys.clear()
    }

    private companion object {
        const val MAX_COMPLETED_KEYS = 64
    }
}
