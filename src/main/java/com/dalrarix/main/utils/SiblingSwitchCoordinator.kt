package com.dalrarix.main.utils

import com.dalrarix.network.bean.TopicChatGenerationGate
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Coordinates sibling-switch lifecycle: generation gating and pending-switch mutex.
 */
class SiblingSwitchCoordinator {
    private val generationGate = TopicChatGenerationGate()
    /**
     * Kotlin's Mutex is not reentrant. Calling either locking method from inside a locked block
     * suspends forever.
     */
    private val mutex = Mutex()

    /** Starts a new switch generation and returns its id. */
    fun beginSwitch(): Long = generationGate.start()

    /** Runs [commit] only if [switchId] is still the current generation. */
    fun commitSwitchIfCurrent(switchId: Long, commit: () -> Unit): Boolean =
        generationGate.commitIfCurrent(switchId, commit)

    /** Invalidates the current switch generation. */
    fun invalidateSwitch(): Long = generationGate.invalidate()

    fun isSwitchCurrent(switchId: Long): Boolean = generationGate.isCurrent(switchId)

    /**
     * This waits for any server switch holding the mutex to finish before running block.
     */
    suspend fun runAfterPendingServerSwitches(block: suspend () -> Unit) {
        mutex.withLock { block() }
    }

    /**
     * Runs [block] under the mutex only if [switchId] is current; returns whether
     * it is still current afterwards.
     */
    suspend fun runServerSwitchIfCurrent(switchId: Long, block: suspend () -> Unit): Boolean {
        // The generation is checked again after block. beginSwitch and invalidateSwitch do not
        // take the mutex, so they can supersede this switch while block runs.
        return mutex.withLock {
            // A stale switch returns false without running block.
            if (!isSwitchCurrent(switchId)) return@withLock false
            block()
            isSwitchCurrent(switchId)
        }
    }

    fun currentSnapshot(): Long = generationGate.snapshot()
}
