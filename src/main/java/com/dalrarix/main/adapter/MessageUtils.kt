/*
 * Forwards each call unchanged to a top-level function of this package, imported under an alias,
 * so callers reach the message-state rules through one object. It holds no state, and results and
 * edge cases are whatever those functions give.
 */
package com.dalrarix.main.adapter

import com.dalrarix.network.bean.TopicMessage
import com.dalrarix.main.adapter.computeRetryCount as retryCount
import com.dalrarix.main.adapter.getErrorMessage as errorMessage
import com.dalrarix.main.adapter.getErrorStatus as errorStatus
import com.dalrarix.main.adapter.isMessageChanged as messageChanged
import com.dalrarix.main.adapter.isPendingMatch as pendingMatch
import com.dalrarix.main.adapter.shouldLoadMore as loadMore

/** The chat adapters' message-state rules (MessageStateKt.kt) under the name they call them by. */
object MessageUtils {
    /**
     * The arguments pass through in the same order, and three are Booleans, so swapping two of
     * them would still compile.
     */
    fun isPendingMatch(pendingId: Long?, messageId: Long, loadError: Boolean, manualLoading: Boolean, hasAnswer: Boolean) =
        pendingMatch(pendingId, messageId, loadError, manualLoading, hasAnswer)
    fun getErrorMessage(reason: String) = errorMessage(reason)
    fun getErrorStatus(reason: String) = errorStatus(reason)
    fun computeRetryCount(count: Int, reason: String, failureCount: Int) = retryCount(count, reason, failureCount)
    fun isMessageChanged(old: TopicMessage?, new: TopicMessage) = messageChanged(old, new)
    fun shouldLoadMore(dataSize: Int, hasMore: Boolean) = loadMore(dataSize, hasMore)
}
