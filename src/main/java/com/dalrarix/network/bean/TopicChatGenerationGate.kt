/*
 * Hands out increasing generation numbers so that work started under an older generation can be
 * detected. start and invalidate both advance the counter, and commitIfCurrent runs commit only
 * for the current generation, while holding the lock.
 */
package com.dalrarix.network.bean

class TopicChatGenerationGate {
    private var currentGeneration: Long = 0

    @Synchronized
    fun start(): Long {
        currentGeneration += 1
        return currentGeneration
    }

    @Synchronized
    fun invalidate(): Long {
        currentGeneration += 1
        return currentGeneration
    }

    @Synchronized
    fun snapshot(): Long = currentGeneration

    @Synchronized
    fun isCurrent(generation: Long): Boolean = generation == currentGeneration

    @Synchronized
    fun commitIfCurrent(generation: Long, commit: () -> Unit): Boolean {
        if (generation != currentGeneration) {
            return false
        }
        commit()
        return true
    }
}
