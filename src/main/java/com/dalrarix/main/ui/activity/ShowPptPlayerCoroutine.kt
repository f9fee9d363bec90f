/*
 * Suspends while collecting the view model's sentence flow, pushing PPT state to the activity on
 * each sentence.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.common.viewmodel.PptViewModel

internal class ShowPptPlayerCoroutine(
    private val vm: PptViewModel,
    private val activity: MetaPdfActivity
) {
    suspend fun invokeSuspend() {
        vm.sentenceFlow.collect(PptSentenceCollector(activity, vm))
    }
}
