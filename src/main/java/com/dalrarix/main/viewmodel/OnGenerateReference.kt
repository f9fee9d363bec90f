/*
 * Exposes the view model's onGenerate as a two-argument function, so it can be passed wherever a
 * (String, StreamApi) callback is expected.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.network.base.StreamApi

internal class OnGenerateReference(
    private val receiver: GeneratePptViewModel,
) : Function2<String, StreamApi, Unit> {
    internal fun handleGenerateCallback(data: String, api: StreamApi) {
        receiver.onGenerate(data, api)
    }

    override fun invoke(data: String, api: StreamApi) {
        handleGenerateCallback(data, api)
    }
}
