/*
 * Clears the cached topics, topic name and message list inside commitIfCurrent for the loader's
 * generation.
 */
package com.dalrarix.main.viewmodel

import kotlin.jvm.internal.Ref

/**
 * 仅当加载代次仍为当前时，清空消息列表及相关状态。
 */
private class CommitClearMessages(
  private val committedChatGeneration: Ref.BooleanRef,
  private val viewModel: TopicViewModel,
  private val loader: TopicViewModel.MessageChainLoader,
) : () -> Unit {
  override fun invoke() {
    // The result of commitIfCurrent is stored in the shared ref so the caller can read the commit
    // outcome afterwards.
    committedChatGeneration.element = viewModel.sessionId.commitIfCurrent(loader.generation) {
      viewModel.cachedTopics = null
      viewModel.topicName = null
      viewModel.messagesState.value = emptyList()
    }
  }
}
