package com.dalrarix.main.ui.activity

import com.dalrarix.common.viewmodel.PptViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Starts two collectors in the given scope: loading state drives the play icon and sentence
 * updates drive the progress bar. Both run until the scope is cancelled.
 */
fun observePptState(scope: CoroutineScope, vm: PptViewModel, activity: MetaPdfActivity) {
    scope.launch { vm.loadingState.collect(PlayIconCollector(activity, vm)) }
    scope.launch { vm.sentenceFlow.collect(ProgressCollector(vm, activity)) }
}
