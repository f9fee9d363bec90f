/*
 * Forwards a resume to sendMessage with every argument unchanged, but only while requestTracker
 * still treats startSiblingGeneration as the current switch; otherwise it returns silently.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.network.bean.SearchMessage

internal suspend fun SearchChatViewModel.startChatResume(
    startSiblingGeneration: Long,
    query: String,
    searchMessage: SearchMessage,
    userMessage: SearchMessage?,
    regenerateId: String?,
    type: Int,
    verbosity: String?,
    originText: String?,
    interruptionResumeAttempts: Int,
) {
    if (!requestTracker.isSwitchCurrent(startSiblingGeneration)) return
    sendMessage(
        query,
        searchMessage,
        userMessage,
        regenerateId,
        type,
        verbosity,
        originText,
        interruptionResumeAttempts
    )
}
