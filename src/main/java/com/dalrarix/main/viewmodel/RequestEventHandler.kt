/*
 * Adapts a two-argument interrupt callback into a call to TopicViewModel.handleInterrupt, binding
 * the chat snapshot given at construction so each interrupt is handled against that request.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.network.base.InterruptReason
import com.dalrarix.network.base.StreamApi
import kotlin.jvm.functions.Function2

class RequestEventHandler(
    private val viewModel: TopicViewModel,
    private val activeRequest: TopicViewModel.ChatSnapshot
) : Function2<InterruptReason, StreamApi, Unit> {
    override fun invoke(reason: InterruptReason, callbackApi: StreamApi) {
        viewModel.handleInterrupt(reason, callbackApi, activeRequest)
    }
}
