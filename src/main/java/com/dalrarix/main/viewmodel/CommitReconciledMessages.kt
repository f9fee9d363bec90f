/*
 * Publishes a reconciled message list through commitIfCurrent for the loader's generation, caching
 * the canonical tree and recording the commit result in a shared ref.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.network.bean.TopicMessage
import kotlin.jvm.internal.Ref

/**
 * 仅当加载代次仍为当前时，提交整理后的消息列表。
 */
private class CommitReconciledMessages(
  private val committedChatGeneration: Ref.BooleanRef,
  private val viewModel: TopicViewModel,
  private val loader: TopicViewModel.MessageChainLoader,
  private val canonicalMessageTree: Ref.ObjectRef<List<TopicMessage>>,
  private val reconciledData: List<TopicMessage>,
) : () -> Unit {
  override fun invoke() {
    committedChatGeneration.element = viewModel.sessionId.commitIfCurrent(loader.generation) {
      viewModel.cachedTopics = canonicalMessageTree.element
      // The topic name changes only when the first message has a non-empty id; an empty list or an
      // empty id keeps the previous name.
      reconciledData.firstOrNull()?.id?.takeIf { it.isNotEmpty() }?.let { viewModel.topicName = it }
      viewModel.messagesState.value = reconciledData
    }
  }
}
