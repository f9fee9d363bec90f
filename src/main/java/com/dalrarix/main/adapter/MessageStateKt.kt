/*
 * Small pure helpers that turn message loading state into decisions: whether to reload or give up,
 * whether to load more, whether a message changed, and whether it matches a pending delete. Retry
 * checks use strictly greater than, so with maxRetries 3, counts 0 through 3 still reload and 4
 * gives up. The "content_render_timeout" reason gets its own error text, status string and retry
 * counting; every other reason is treated as a plain load failure.
 */
package com.dalrarix.main.adapter

import com.dalrarix.network.bean.MessageStatus
import com.dalrarix.network.bean.TopicMessage
import com.dalrarix.network.bean.TopicMessageMergeHelper

fun resolveReloadAction(
    isWip: Boolean,
    retryCount: Int,
    maxRetries: Int,
): ReloadAction {
    // A message no longer in progress is only replaced, whatever its retry count.
    if (!isWip) {
        return ReloadAction.REPLACE_ONLY
    }
    if (retryCount > maxRetries) {
        return ReloadAction.SHOW_FAILURE
    }
    return ReloadAction.REPLACE_AND_RELOAD
}

fun resolveFailureAction(retryCount: Int, maxRetries: Int): RecoveryDecision {
    return if (retryCount > maxRetries) RecoveryDecision.SHOW_FAILURE else RecoveryDecision.RELOAD
}


fun shouldLoadMore(dataSize: Int, hasMore: Boolean): Boolean {


    // An empty list never triggers loading more, even when hasMore is true.
    return hasMore && dataSize > 0
}

/**
 * 判断消息是否发生变化
 */
fun isMessageChanged(oldMessage: TopicMessage?,  newMessage: TopicMessage): Boolean{
    // A null old message means it is newly seen, so it always counts as changed.
    return oldMessage == null || !TopicMessageMergeHelper.isSameMessage(oldMessage, newMessage)
}

fun isPendingMatch(
    pendingDeleteId: Long?,
    messageId: Long,
    contentLoadError: Boolean,
    manualLoading: Boolean,
    hasAnswer: Boolean
): Boolean {
    // All five conditions must hold at once; a load error, a manual reload in progress or a
    // missing answer each block the match.
    return pendingDeleteId != null && pendingDeleteId == messageId && !contentLoadError && !manualLoading && hasAnswer
}

fun isWip(isFinished: Boolean, status: Int): Boolean {
    return !isFinished && status == MessageStatus.WIP.status
}

fun getErrorMessage(reloadReason: String): String {
    val message = when (reloadReason) {
        "content_render_timeout" -> "内容加载较慢，点击重试"
        else -> "加载失败，点击重试"
    }
    return message
}

fun getNoIndex(
    targetIndex: Int
): Int {
    return -2
}


/**
 * 错误状态
 */
fun getErrorStatus(
    reloadReason: String,
): String {
    val status = when (reloadReason) {
        "content_render_timeout" -> "content_render_timeout"
        else -> "load_failed_terminal"
    }
    return status
}

fun computeRetryCount(count:Int, reloadReason: String, failureCount:Int): Int {
    val key = reloadReason
    // A render timeout keeps the caller's count unchanged; any other reason increments the failure
    // count, e.g. failureCount 2 gives 3.
    return if (key == "content_render_timeout") {
        count
    } else failureCount + 1
}
