package com.dalrarix.main.viewmodel

import com.dalrarix.api.ApiClient
import com.dalrarix.network.bean.SearchMessage
import kotlin.jvm.internal.Ref

class SwitchAcceptedAction(
    private val viewModel: SearchChatViewModel,
    private val requestGeneration: Ref.LongRef,
    private val requestConversationId: String,
    private val currentMsg: SearchMessage,
    private val didSwitchServerPath: Ref.BooleanRef,
    private val siblingNode: Ref.ObjectRef<SearchMessage>
) {

    suspend fun invoke() {
        // Do nothing if the request has been superseded
        if (viewModel.isMessageCurrent(requestGeneration.element, requestConversationId, currentMsg) == false) return
        // A null or empty sibling conversation id falls back to the request's conversation id.
        val switchRes = ApiClient.getApiService().switchMessageVersion(
            siblingNode.element.conversationId.orEmpty()
                .ifEmpty { requestConversationId },
            siblingNode.element.id
        )
        // The caller reads this shared ref; it stays unchanged if the request was superseded or
        // the call throws.
        didSwitchServerPath.element = switchRes.isCodeSuc
    }
}
