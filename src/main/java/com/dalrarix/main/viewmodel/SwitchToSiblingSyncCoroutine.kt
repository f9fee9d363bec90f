/*
 * Switches the server's message version to siblingNode only while the request generation and
 * conversation id are still current.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.network.bean.TopicMessage
import com.dalrarix.network.client.ApiClient
import kotlin.jvm.internal.Ref

private suspend fun switchToSiblingSyncCoroutine(
  viewModel: TopicViewModel,
  requestGeneration: Ref.LongRef,
  requestConversationId: String?,
  siblingNode: TopicMessage,
  didSwitchServerPath: Ref.BooleanRef,
) {
  if (!viewModel.isRequestCurrent(requestGeneration.element) || requestConversationId != viewModel.titleState.value) return
  ApiClient.service().switchMessageVersion(
    conversationId = siblingNode.conversationId ?: "",
    messageId = siblingNode.id,
  )
  // Reached only if the guard passed and the call returned without throwing.
  didSwitchServerPath.element = true
}
