/*
 * Merges a freshly fetched copy of a message into the displayed one and rebuilds the message tree.
 * It finds msg in the current flow list. If latestMsg is given, it merges that into the displayed
 * instance in place, prepares the message again and reports two render anomalies. It then rebuilds
 * viewModel.messages from refreshedMessageTree and refreshes navigation info. It hands the
 * displayed message back through committedMessage, and messagesFlow is not reassigned here.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.network.bean.SearchMessage
import com.dalrarix.network.bean.SearchMessageMergeHelper
import kotlin.jvm.internal.Ref

class RefreshTreeAction(
    private val viewModel: SearchChatViewModel,
    private val msg: SearchMessage,
    private val latestMsg: SearchMessage?,
    private val refreshedMessageTree: List<SearchMessage>,
    private val committedMessage: Ref.ObjectRef<SearchMessage?>,
) : Function0<Unit> {
    override fun invoke() {
    run {
        val currentMessages = viewModel.messagesFlow.value
        val currentMessageIndex = SearchMessageMergeHelper.findMessageIndex(currentMessages, msg)
        // When msg is not found, the method returns and committedMessage is left unchanged.
        if (currentMessageIndex < 0) return
        // This is the instance held in the displayed list, so the changes below modify the shown
        // object itself.
        val finalMessage = currentMessages[currentMessageIndex]
        latestMsg?.let { latest ->
            viewModel.logRenderTrace(latest, "refresh-tree-latest")
            // This check runs before the merge, while finalMessage still holds the local answer:
            // an empty incoming renderAnswer against a non-empty local one is logged with the
            // sizes of the incoming stages, html and markdown.
            if (latest.renderAnswer.isEmpty() && finalMessage.renderAnswer.isNotEmpty()) {
                viewModel.renderException(
                    "latest_payload_empty_merged_from_local",
                    latest,
                    mapOf(
                        "stage" to "refresh_tree",
                        "targetMessageId" to finalMessage.id,
                        "sourceStageSize" to (latest.content?.stages?.size ?: 0),
                        "targetRenderAnswerLen" to finalMessage.renderAnswer.length,
                        "sourceHtmlLen" to (latest.html ?: "").length,
                        "sourceMarkdownLen" to (latest.markdownContent ?: "").length,
                    )
                )
            }
            // The merge is followed by prepareMessage with false, so the merged fields are
            // processed before the next check.
            SearchMessageMergeHelper.mergeLatestMessageInto(finalMessage, latest)
            viewModel.prepareMessage(finalMessage, false)
            // After merging, a finished answer with nothing to render is reported together with
            // the incoming message's id and status.
            if (finalMessage.isAnswerEnd && finalMessage.renderAnswer.isEmpty()) {
                viewModel.renderException(
                    "merged_answer_empty",
                    finalMessage,
                    mapOf(
                        "stage" to "refresh_tree",
                        "latestMessageId" to latest.id,
                        "latestStatus" to latest.status,
                    )
                )
            }
            // Traces with different tags before and after the merge let the two states be
            // compared.
            viewModel.logRenderTrace(finalMessage, "refresh-tree-merged")
        }
        // The tree is rebuilt over the list read at the start of invoke.
        val rebuiltMessages = SearchMessageMergeHelper.replaceActivePathNodes(
            refreshedMessageTree,
            currentMessages,
        )
        viewModel.messages = rebuiltMessages
        if (finalMessage.userId.isNotEmpty()) {
            finalMessage.userNavigationInfo = viewModel.buildNavigationInfo(
                finalMessage.userId,
                finalMessage.title
            )
        }
        if (finalMessage.id.isNotEmpty() && finalMessage.userId.isNotEmpty()) {
            finalMessage.navigationInfo = viewModel.getNavigationInfo(
                finalMessage.id,
                finalMessage.userId,
                finalMessage.engineType
            )
        }
        // This is assigned only when the method runs to the end.
        committedMessage.element = finalMessage
    }
    }
}
