package com.dalrarix.main.viewmodel

import com.dalrarix.network.base.StreamApi

/**
 * Passes both arguments straight to GeneratePptViewModel.onGenerate, in order.
 */
internal class OnGenerateReference(
    private val receiver: GeneratePptViewModel,
) : Function2<String, StreamApi, Unit> {
    internal fun handleGenerateCallback(p0: String, p1: StreamApi) {
        receiver.onGenerate(p0, p1)
    }

    override fun invoke(p1: String, p2: StreamApi) {
        handleGenerateCallback(p1, p2)
    }
}
