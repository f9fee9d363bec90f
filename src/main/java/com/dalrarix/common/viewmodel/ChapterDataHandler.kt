/*
 * Forwards each data string and its stream to the view model's generate handler, bound to this
 * chapter.
 */
package com.dalrarix.common.viewmodel

import com.dalrarix.network.base.StreamApi
import com.dalrarix.network.params.PptChapter

class ChapterDataHandler(
    private val viewModel: PptViewModel,
    private val chapter: PptChapter,
):(String, StreamApi)->Unit {
    override fun invoke(data: String, api: StreamApi) {
        viewModel.onGenerate(chapter, data, api)
    }

}
