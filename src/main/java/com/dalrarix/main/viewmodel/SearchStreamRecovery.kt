/*
 * Decides how to recover an interrupted search stream for one assistant message. It refetches the
 * messages and looks at the status of the matching message. shouldRecover is checked before and
 * after the fetch, so if recovery stops being wanted during the fetch, the result is IGNORE. A
 * fetch failure counts as no messages, but cancellation is rethrown.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.network.bean.MessageStatus
import com.dalrarix.network.bean.SearchMessage
import java.util.concurrent.CancellationException

suspend fun resolveSearchStreamRecovery(
    messageId: String,
    conversationId: String,
    retryCount: Int,
    shouldRecover: () -> Boolean,
    fetchMessages: suspend () -> List<SearchMessage>
): SearchStreamRecoveryResult {
    if (!shouldRecover()) return SearchStreamRecoveryResult(
        action = RecoveryAction.IGNORE
    )
    // Without both ids no message can be matched, so this is an error and nothing is fetched.
    if (messageId.isBlank() || conversationId.isBlank()) {
        return SearchStreamRecoveryResult(
            action = RecoveryAction.SHOW_ERROR
        )
    }

    // 拉取失败视为无结果，取消则继续向上抛出
    val recoveredMessages = try {
        fetchMessages()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        null
    }
    if (!shouldRecover()) {
        return SearchStreamRecoveryResult(
            action = RecoveryAction.IGNORE
        )
    }

    // A candidate must have the same id, an assistant role (case-insensitive), and a
    // conversationId that is blank or equal. A finished, aborted or error copy wins over the first
    // match, so if the list holds a WIP copy and then a FINISHED one, the FINISHED one is applied.
    val target = recoveredMessages.orEmpty().toMessageSequence()
        .filter {
            it.id == messageId &&
                it.role.equals("assistant", ignoreCase = true) &&
                (it.conversationId.isNullOrBlank() || it.conversationId == conversationId)
        }
        .toList()
        .let { candidates ->
            candidates.firstOrNull { message ->
                message.status == MessageStatus.FINISHED.status ||
                    message.status == MessageStatus.ABORTED.status ||
                    message.status == MessageStatus.ERROR.status
            } ?: candidates.firstOrNull()
        }
        ?: return SearchStreamRecoveryResult(
            action = RecoveryAction.SHOW_ERROR
        )

    return when (target.status) {
        MessageStatus.FINISHED.status,
        MessageStatus.ABORTED.status,
        MessageStatus.ERROR.status -> SearchStreamRecoveryResult(
            action = RecoveryAction.APPLY_REMOTE,
            message = target
        )
        // A message still in progress is resumed only on the first attempt: retryCount 0 gives
        // RESUME, and 1 or more gives SHOW_ERROR.
        MessageStatus.WIP.status -> SearchStreamRecoveryResult(
            action = if (retryCount < 1) RecoveryAction.RESUME else RecoveryAction.SHOW_ERROR
        )
        else -> SearchStreamRecoveryResult(
            action = RecoveryAction.SHOW_ERROR
        )
    }
}

/**
 * Walks the messages lazily in pre-order, yielding each parent before its nested children at any
 * depth.
 */
private fun List<SearchMessage>.toMessageSequence(): Sequence<SearchMessage> = sequence {
    for (message in this@toMessageSequence) {
        yield(message)
        yieldAll(message.children.orEmpty().toMessageSequence())
    }
}
