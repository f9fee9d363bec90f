/*
 * Runs as a suspend callback that asks the server to switch to the sibling message version, but
 * only while this request's generation, conversation and message are still current, then calls the
 * callback on success.
 */
package com.dalrarix.main.viewmodel

import api.ApiClient
import com.dalrarix.network.bean.SearchMessage
import kotlin.jvm.internal.Ref

class SwitchAcceptedAction(
    private val viewModel: SearchChatViewModel,
    private val requestGeneration: Long,
    private val requestConversationId: String,
    private val currentMsg: SearchMessage,
    private val didSwitchServerPath: () -> Unit,
    private val siblingNode: SearchMessage
) : suspend () -> Unit {

    override suspend fun invoke() {
        // Do nothing if the request has been superseded
        if (!viewModel.isMessageCurrentInstance(requestGeneration, requestConversationId, currentMsg)) return
        // A null or empty sibling conversation id falls back to the request's conversation id.
        val switchRes = ApiClient.apiService().switchMessageVersion(
            siblingNode.conversationId.orEmpty()
                .ifEmpty { requestConversationId },
            siblingNode.id
        )
        // On a failed switch, the callback is skipped and nothing else happens.
        if (switchRes.isCodeSuc) didSwitchServerPath()
    }
}
