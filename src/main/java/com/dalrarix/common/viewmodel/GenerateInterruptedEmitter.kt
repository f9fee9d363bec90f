/*
 * Handles an interrupted generation stream for a chapter. If the given stream is still the
 * chapter's active one, it closes and detaches it and clears the paused and generating flags. It
 * also sets hasError and emits an error with code -1, whose message depends on the interrupt
 * reason.
 */
package com.dalrarix.common.viewmodel

import com.dalrarix.network.base.InterruptReason
import com.dalrarix.network.base.StreamApi
import com.dalrarix.network.params.GenerateError
import com.dalrarix.network.params.PptChapter

internal class GenerateInterruptedEmitter(
    private val chapter: PptChapter,
    private val api: StreamApi,
    private val model: PptViewModel,
    private val reason: InterruptReason,
) {
    suspend operator fun invoke() {
        // Identity check: a late call for a stream that was already replaced or cleared returns
        // here, so it cannot close a newer stream or report a stale error.
        if (chapter.streamApi !== api) return
        api.close()
        chapter.streamApi = null
        model.isPaused = false
        model.isGenerating = false
        model.hasError = true
        model.errorFlow.emit(
            GenerateError(
                -1,
                when (reason) {
                    InterruptReason.CLOSED_WITHOUT_TERMINAL -> "生成连接提前结束，请重试"
                    InterruptReason.RETRIES_EXHAUSTED,
                    InterruptReason.FAILURE_WITHOUT_RETRY -> "生成内容时网络连接中断，请重试"
                },
                true
            )
        )
    }
}
