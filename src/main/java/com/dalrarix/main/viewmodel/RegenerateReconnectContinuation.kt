/*
 * Resets the view model's regenerate state after a reconnect, but only when the reconnected stream
 * is still the same instance as the current regenerate stream.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.network.base.StreamApi

internal class RegenerateReconnectContinuation(
    private val viewModel: GeneratePptViewModel,
    private val reconnectedApi: StreamApi,
) {
    operator fun invoke() {
        if (viewModel.regenerateApi === reconnectedApi) {
            viewModel.resetRegenerateState()
        }
    }
}
