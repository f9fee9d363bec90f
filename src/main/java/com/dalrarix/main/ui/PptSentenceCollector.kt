/*
 * Refreshes the activity's PPT bar from the view model whenever a new sentence arrives; the
 * sentence itself is not read.
 */
package com.dalrarix.main.ui

import com.dalrarix.common.viewmodel.PptViewModel
import com.dalrarix.network.params.PptSentence
import kotlinx.coroutines.flow.FlowCollector

class PptSentenceCollector(private val activity: MainNewActivity, private val vm: PptViewModel) : FlowCollector<PptSentence> {
    
    override suspend fun emit(value: PptSentence) {
        activity.updatePptBar(vm)
    }
    
}
