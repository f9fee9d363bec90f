/*
 * Clears the view model's messages after a reconnect, but only when the reconnected stream is
 * still the same instance as the current generate stream.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.network.base.StreamApi

internal class GenerateReconnectContinuation(
    private val viewModel: GeneratePptViewModel,
    private val reconnectedApi: StreamApi,
) {
    operator fun invoke() {
        if (viewModel.generateApi === reconnectedApi) {
            viewModel.clearMessages()
        }
    }
}
