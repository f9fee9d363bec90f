package com.dalrarix.network.base

/**
 * Connection bookkeeping for StreamApi. Each connect gets an id; only the current id may deliver
 * data, and each way of ending (done, closed early, retries exhausted, failure after close) is
 * reported once per connection.
 */
class ReconnectPolicy {
    private var currentId = 0L
    private var ended = true
    private var done = false

    @Synchronized
    fun nextConnectionId(): Long {
        currentId++
        ended = false
        done = false
        return currentId
    }

    /** The connection is the current one and has not ended. */
    @Synchronized
    fun isActive(connectionId: Long): Boolean = connectionId == currentId && !ended

    /** "[DONE]" arrived on the current connection: accepted once, and the connection ends. */
    @Synchronized
    fun isDone(connectionId: Long): Boolean {
        if (!isActive(connectionId)) return false
        done = true
        ended = true
        return true
    }

    /** A normal close of the current connection before "[DONE]": it ends and is reported. */
    @Synchronized
    fun isTerminal(connectionId: Long): Boolean {
        if (!isActive(connectionId) || done) return false
        ended = true
        return true
    }

    /** A failure of the current, unfinished connection (a retry may follow). */
    @Synchronized
    fun isCurrentFailure(connectionId: Long): Boolean = isActive(connectionId)

    /** After the delay, a reconnect continues the failed connection under a new id, unless it was closed or restarted meanwhile. */
    @Synchronized
    fun takeReconnectId(failedConnectionId: Long): Long? {
        if (!isActive(failedConnectionId)) return null
        currentId++
        return currentId
    }

    @Synchronized
    fun markRetriesExhausted(connectionId: Long): Boolean = endIfCurrent(connectionId)

    @Synchronized
    fun markFailureWithoutRetry(connectionId: Long): Boolean = connectionId == currentId && !done

    /** close(): no connection is current any more. */
    @Synchronized
    fun reset() {
        currentId++
        ended = true
    }

    private fun endIfCurrent(connectionId: Long): Boolean {
        if (!isActive(connectionId)) return false
        ended = true
        return true
    }
}
