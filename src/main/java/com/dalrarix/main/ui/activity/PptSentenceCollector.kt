/*
 * Each emitted sentence triggers pushing the PPT view model's state to the activity. The sentence
 * value is not read, because the state comes from the model.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.common.viewmodel.PptViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class PptSentenceCollector(
    private val activity: MetaPdfActivity,
    private val model: PptViewModel
) : FlowCollector<com.dalrarix.network.params.PptSentence> {
    override suspend fun emit(value: com.dalrarix.network.params.PptSentence) {
        activity.pushPptState(model)
    }
}
