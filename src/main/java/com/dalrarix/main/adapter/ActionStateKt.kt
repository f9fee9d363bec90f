/*
 * Pure helpers that turn view and cache flags into a page reuse decision and a proceed check.
 */
package com.dalrarix.main.adapter

internal fun resolveState(
    hasCache: Boolean,
    cacheStale: Boolean,
    canForceReuse: Boolean,
    isBound: Boolean,
    isDetached: Boolean
): MarkdownPageReuseDecision {
    // Only an attached, bound view without forced reuse reaches this branch.
    if (!isDetached && !canForceReuse && isBound) {
        return MarkdownPageReuseDecision(hasCache || cacheStale, false)
    }

    return MarkdownPageReuseDecision(false, true)
}


internal fun canProceed(
    completed: Boolean,
    aborted: Boolean
): Boolean {
    // False only when aborted and not completed.
    return completed || !aborted
}
