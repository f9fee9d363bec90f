/*
 * Applies a refreshed message tree to TopicViewModel when invoked. It first stores the tree in the
 * view model's cache, then sets the active message id, and finally reports the user/assistant
 * pair. The secondary constructor wraps a plain list in a Ref holder and turns a null tree into an
 * empty list.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.network.bean.TopicMessage
import kotlin.jvm.internal.Ref

/**
 * 消息树提交。
 *
 * 依次：
 * 1) 更新缓存的消息树
 * 2) 更新活动消息 id（优先助手消息，其次用户消息）
 * 3) 通知用户消息与助手消息已更新
 */
class CommitTreeAction(
    private val viewModel: TopicViewModel,
    private val canonicalMessageTree: Ref.ObjectRef<List<TopicMessage>>,
    private val assistMsg: TopicMessage?,
    private val userMsg: TopicMessage?,
) : () -> Unit {
    /** The tree as the refresh built it (null: an empty tree). */
    constructor(viewModel: TopicViewModel, tree: List<TopicMessage>?, assistMsg: TopicMessage?, userMsg: TopicMessage?) :
        this(viewModel, Ref.ObjectRef<List<TopicMessage>>().apply { element = tree.orEmpty() }, assistMsg, userMsg)

    override fun invoke() {
        syncCache()
        syncActiveMessage()
        notifyMessages()
    }

    private fun syncCache() {
        viewModel.cachedTopics = canonicalMessageTree.element
    }

    /**
     * The early return lets a non-empty assistant id win over the user id. If neither id is
     * non-empty, the active id stays as it was.
     */
    private fun syncActiveMessage() {
        assistMsg?.id?.takeIf { it.isNotEmpty() }?.let {
            viewModel.setActiveMessageId(it)
            return
        }
        userMsg?.id?.takeIf { it.isNotEmpty() }?.let {
            viewModel.setActiveMessageId(it)
        }
    }

    private fun notifyMessages() {
        viewModel.onMessagePairUpdated(userMsg, assistMsg)
    }
}
