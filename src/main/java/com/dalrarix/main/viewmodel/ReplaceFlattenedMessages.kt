/*
 * Replaces currentMsg and everything after it with flattened branch messages, publishes the list
 * and records the stream token and commit flag in shared refs.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.network.bean.TopicMessage
import com.dalrarix.network.bean.TopicMessageMergeHelper
import kotlin.jvm.internal.Ref

/**
 * 用扁平化后的分支消息替换当前消息及其之后的所有消息。
 */
private class ReplaceFlattenedMessages(
  private val viewModel: TopicViewModel,
  private val currentMsg: TopicMessage,
  private val flattenedMessages: List<TopicMessage>,
  private val requestGeneration: Ref.LongRef,
  private val didCommit: Ref.BooleanRef,
) : () -> Unit {
  override fun invoke() {
    val current = viewModel.messagesState.value.toMutableList()
    val startIdx = TopicMessageMergeHelper.findMessageIndex(current, currentMsg)
    // An unknown currentMsg leaves all state and didCommit untouched.
    if (startIdx < 0) return
    // Repeated removal at startIdx drops the whole tail: with 5 messages and startIdx 2, only
    // indices 0 and 1 remain.
    while (current.size > startIdx) current.removeAt(startIdx)
    current.addAll(flattenedMessages)
    viewModel.topicName = current.last().id
    requestGeneration.element = viewModel.streamTokenId
    viewModel.isTexting = false
    viewModel.messagesState.value = current
    didCommit.element = true
  }
}
