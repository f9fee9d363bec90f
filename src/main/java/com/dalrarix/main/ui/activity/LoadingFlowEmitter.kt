/*
 * Sets the chat view model's loading state to true whenever emit runs.
 */
package com.dalrarix.main.ui.activity

class LoadingFlowEmitter(private val activity: SearchChatActivity) {

    suspend fun emit() {
        activity.chatViewModel.setLoading(true)
    }
}
