/*
 * Switches the server's active version to a message and resumes its stream if it is still in
 * progress. The switch generation is checked before and after the server call, and the
 * conversation is compared both inside the call's block and after it. A superseded switch
 * therefore stops before resuming. The server request runs inside runServerSwitchIfCurrent, and
 * its outcome is recorded in didSwitchServerPath.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.network.bean.MessageStatus
import com.dalrarix.network.bean.SearchMessage
import api.ApiClient

internal suspend fun SearchChatViewModel.switchChatMessageAndResume(
    expectedSwitchGeneration: Long?,
    targetConversationId: String,
    onPathSelected: () -> Boolean,
    message: SearchMessage,
) {
    val switchGeneration = expectedSwitchGeneration ?: requestTracker.currentSnapshot()
    if (!requestTracker.isSwitchCurrent(switchGeneration)) return
    var didSwitchServerPath = false
    val committed = requestTracker.runServerSwitchIfCurrent(switchGeneration) {
        // If the target is not the current conversation, no request is sent, didSwitchServerPath
        // stays false and the function returns below.
        if (targetConversationId == currentChat.conversationId) {
            val response = ApiClient.apiService().switchMessageVersion(targetConversationId, message.id)
            didSwitchServerPath = response.isCodeSuc()
        }
    }
    // It continues only if the tracker reports the block committed and the server accepted the
    // switch.
    if (!committed || !didSwitchServerPath) return
    // The conversation is checked again after the suspending call, since currentChat can change
    // meanwhile.
    if (targetConversationId != currentChat.conversationId) return
    if (!requestTracker.isSwitchCurrent(switchGeneration)) return
    if (!onPathSelected()) return
    // Only a message still in progress is resumed, and its request is tied to this switch's
    // generation.
    if (message.status == MessageStatus.WIP.status) {
        // Type 2 with the answer's id resumes that answer's stream instead of asking again.
        startChat(
            query = "",
            searchMessage = message,
            userMessage = null,
            regenerateId = message.id,
            type = 2,
            verbosity = null,
            originText = null,
            interruptionResumeAttempts = 0,
            requestGeneration = switchGeneration,
        )
    }
}
