/*
 * Handles each text chunk from a stream for the search view model. Under the view model's stream
 * lock, it drops chunks from a stream that is no longer active for the current context and appends
 * the rest. On the end marker, it closes the stream and completes the context.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.network.base.StreamApi
import kotlin.jvm.internal.Ref

/**
 * The context is held in a shared reference, so every chunk sees whichever context it currently
 * holds rather than a captured copy.
 */
class StreamChunkHandler(
    private val viewModel: SearchViewModel,
    private val activeContext: Ref.ObjectRef<SearchViewModel.ReplayContext?>,
    private val isMain: Boolean?,
    private val isExplain: Boolean?
) : Function2<String, StreamApi, Unit> {
    override operator fun invoke(data: String, stream: StreamApi) {
        // The lock keeps the activity check, the append and the completion from interleaving with
        // other chunk calls.
        synchronized(SearchViewModel.getStreamLock(viewModel)) {
            if (!SearchViewModel.isStreamActive(viewModel, activeContext.element, stream)) {
                return
            }
            // Every accepted chunk, including the end marker, is appended before the end check.
            SearchViewModel.`appendStreamChunk$default`(
                viewModel,
                data,
                0,
                isMain,
                isExplain,
                null,
                activeContext.element,
                18,
                null
            )
            // "[DONE]" marks the end of the stream
            if (data == "[DONE]" && SearchViewModel.isStreamActive(
                    viewModel,
                    activeContext.element,
                    stream
                )
            ) {
                // Activity is checked again after the append, so the stream is closed and its
                // context completed only while it is still active.
                stream.close()
                SearchViewModel.completeContext(viewModel, activeContext.element)
            }
            return
        }
    }
}
