/*
 * Keeps a count per owner object, keyed by identity, so equal but distinct owners are counted
 * apart.
 */
package com.dalrarix.main.adapter

import java.util.IdentityHashMap

class ReferenceCounter {
    val counts = IdentityHashMap<Any, Int>()

    fun detach(owner: Any) {
        counts.remove(owner)
    }

    /**
     * Adds one, starting from 0 for an unknown owner; release and detach drop the whole entry.
     */
    fun acquire(owner: Any): Int {
        val value = (counts[owner] ?: 0) + 1
        counts[owner] = value
        return value
    }

    fun release(owner: Any) {
        counts.remove(owner)
    }

    fun setCount(owner: Any, value: Int) {
        counts[owner] = value
    }
}
