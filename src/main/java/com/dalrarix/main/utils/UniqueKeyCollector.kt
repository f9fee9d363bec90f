/*
 * Keeps candidate keys in insertion order, and addUnique returns false for repeats.
 */
package com.dalrarix.main.utils

class UniqueKeyCollector {
    @JvmField
    val seenKeys = linkedSetOf<String>()

    fun addUnique(candidate: VideoAdCandidate): Boolean {
        return seenKeys.add(candidate.key)
    }
}
