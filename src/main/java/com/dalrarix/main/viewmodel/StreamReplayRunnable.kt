/*
 * Opens a stream replay for a query while its replay context stays active. It builds a StreamApi
 * on the query's stream-replay path and wires data and interrupt handlers to a shared context
 * reference. Under the model's lock it attaches the context and makes the stream current, then
 * restarts the stream. On an IOException with an active context, video ads are disabled and the
 * replay is cancelled.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.main.utils.SearchAiVideoAdState
import com.dalrarix.network.base.StreamApi
import java.io.IOException
import kotlin.jvm.internal.Ref

internal class StreamReplayRunnable(
    private val context: SearchViewModel.ReplayContext,
    private val model: SearchViewModel,
    private val owner: SearchViewModel.ReplayOwnerSnapshot,
) {
    suspend fun run() {
        // Shared with both handlers, so they see the copy of the context that holds the stream,
        // set below.
        val activeContext = Ref.ObjectRef<SearchViewModel.ReplayContext>()
        activeContext.element = context

        try {
            if (!model.isReplayContextActive(context)) return

            if (model.isContextValid(activeContext.element) &&
                (model.isReplayContextActive(activeContext.element))
            ) {
                val url = "/api/search/" + owner.getQueryId() + "/stream-replay"
                val stream = StreamApi(url)
                    .withOnDataReceive(StreamDataHandler(model, activeContext))
                    .withOnInterrupted(StreamEventHandler(model, activeContext))

                activeContext.element = activeContext.element.copy(api = stream)

                // Rechecked under syncLock on the original context, so a replay cancelled in the
                // meantime closes the new stream instead of attaching it.
                val startedSuccessfully = synchronized(model.syncLock) {
                    if (!model.isContextActiveLocked(context)) {
                        stream.close()
                        false
                    } else {
                        model.attachContext(activeContext.element)
                        model.setCurrentStream(stream)
                        true
                    }
                }

                if (startedSuccessfully) {
                    stream.restart()
                }
            }

        } catch (e: IOException) {
            if (model.isReplayContextActive(activeContext.element)) {
                e.printStackTrace()
                SearchAiVideoAdState.setAdEnabled(false)
                model.cancelReplayContext(activeContext.element)
            }
        }
    }

}
