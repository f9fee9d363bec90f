/*
 * Forwards interruptions of a replay stream to handleStreamInterrupt, using the context held in
 * the shared reference when the event arrives.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.network.base.InterruptReason
import com.dalrarix.network.base.StreamApi
import kotlin.jvm.internal.Ref

internal class StreamEventHandler(
    private val model: SearchViewModel,
    private val activeContext: Ref.ObjectRef<SearchViewModel.ReplayContext>,
) : (InterruptReason, StreamApi) -> Unit {

    override fun invoke(reason: InterruptReason, stream: StreamApi) {
        onStreamEvent(reason, stream)
    }

    private fun onStreamEvent(
        reason: InterruptReason,
        stream: StreamApi,
    ) {
        // Interruptions from a stream that is no longer current for that context are ignored.
        if (!model.isCurrentStream(activeContext.element, stream)) {
            return
        }

        model.handleStreamInterrupt(
            activeContext.element,
            stream,
        )
    }
}
