/*
 * Drives the progress bar by collecting the view model's sentence flow into a
 * PptProgressCollector, suspending until the flow ends or the caller is cancelled.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.common.viewmodel.PptViewModel

public suspend fun runPptProgress(vm: PptViewModel, activity: SearchResultActivity) {
    vm.sentenceFlow.collect(
        PptProgressCollector(vm, activity)
    )
}
