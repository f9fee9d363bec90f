/*
 * Handles each data chunk of a replay stream. Chunks from a stream that is no longer current are
 * dropped. Other chunks go to emitStreamData flagged as a replay, and the "[DONE]" chunk closes
 * the stream and completes the replay.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.network.base.StreamApi
import kotlin.jvm.internal.Ref

internal class StreamDataHandler(
    private val model: SearchViewModel,
    private val activeContext: Ref.ObjectRef<SearchViewModel.ReplayContext>,
) : (String, StreamApi) -> Unit {

    override fun invoke(data: String, stream: StreamApi) {
        onStreamData(data, stream)
    }

    private fun onStreamData(data: String, stream: StreamApi) {
        if (!model.isCurrentStream(activeContext.element, stream)) {
            return
        }

        // The second parameter keeps its default value.
        model.emitStreamData(
            data,
            isHistory = false,
            isRestore = false,
            isReplay = true,
            replayContext = activeContext.element,
        )

        // The check repeats after emitting, so close and completeReplay act only if this stream is
        // still current.
        if (!model.isCurrentStream(activeContext.element, stream)) {
            return
        }

        if (data == "[DONE]") {
            stream.close()
            model.completeReplay(activeContext.element)
        }
    }
}
