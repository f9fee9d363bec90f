/*
 * Hands out increasing generation numbers per key so a caller can check whether the fallback it
 * started is still the current one. begin refuses a key that is already pending. cancel, or clear
 * with the matching generation, releases the key, and restart replaces its generation. Every
 * method locks the instance, and the lock is reentrant, so the nested calls inside clear and
 * restart do not block.
 */
package com.dalrarix.network.bean

import java.util.LinkedHashMap
import java.util.LinkedHashSet

class SearchRenderFallbackTracker {
    private val activeGenerations = LinkedHashMap<String, Long>()
    private val pendingKeys = LinkedHashSet<String>()
    /**
     * One counter is shared by all keys, so calling begin("a") and then begin("b") returns 1 and
     * 2.
     */
    private var nextGeneration: Long = 0L

    @Synchronized
    fun begin(key: String): Long? {
        // A duplicate begin returns null and keeps the existing generation.
        if (!pendingKeys.add(key)) {
            return null
        }
        val generation = nextGeneration + 1L
        nextGeneration = generation
        activeGenerations[key] = generation
        return generation
    }

    @Synchronized
    fun cancel(key: String) {
        pendingKeys.remove(key)
        activeGenerations.remove(key)
    }

    @Synchronized
    fun clear(key: String, generation: Long): Boolean {
        // A stale generation returns false and leaves the newer entry in place.
        if (!isCurrent(key, generation)) {
            return false
        }
        cancel(key)
        return true
    }

    @Synchronized
    fun currentGeneration(key: String): Long? {
        return activeGenerations[key]
    }

    @Synchronized
    fun isCurrent(key: String, generation: Long): Boolean {
        return activeGenerations[key] == generation
    }

    @Synchronized
    fun restart(key: String): Long {
        cancel(key)
        // This cannot be null, because cancel just removed the key while the same lock is held.
        return checkNotNull(begin(key)) {
            "Fallback tracker failed to restart key=$key"
        }
    }
}
