/*
 * Wraps the stream interrupt callback so that each interrupt reason and its stream go to the view
 * model, tagged with this fixed chapter.
 */
package com.dalrarix.common.viewmodel

import com.dalrarix.network.base.InterruptReason
import com.dalrarix.network.base.StreamApi
import com.dalrarix.network.params.PptChapter

class ApiErrorHandler(
    private val viewModel: PptViewModel,
    private val chapter: PptChapter
):(InterruptReason, StreamApi)->Unit {
    override fun invoke(reason: InterruptReason, api: StreamApi) {
        viewModel.handleInterrupt(chapter, reason, api)
    }
}
