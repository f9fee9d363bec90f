/*
 * Hands out a copied list of delays one at a time, then returns null once all are used.
 */
package com.dalrarix.main.adapter

class RetryDelays(
    delaysMs: LongArray
) {
    private val delays = delaysMs.clone()
    var index = 0
        private set

    fun nextDelay(): Long? {
        // Once the list is used up, index stops advancing.
        val d = delays.getOrNull(index) ?: return null
        index += 1
        return d
    }
}
