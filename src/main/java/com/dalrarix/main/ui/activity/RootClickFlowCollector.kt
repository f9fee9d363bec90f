package com.dalrarix.main.ui.activity

import kotlinx.coroutines.flow.FlowCollector

/**
 * RootClickFlowCollector collects flow events and triggers a click on the root view.
 */
class RootClickFlowCollector(private val activity: TopicInfoActivity) : FlowCollector<Boolean> {
    /**
     * False values are ignored. True triggers the root view's click listener as if tapped.
     */
    suspend fun handleRootClickFlag(value: Boolean) {
        if (value) {
            activity.mBinding.rootView.performClick()
        }
    }

    override suspend fun emit(value: Boolean) {
         handleRootClickFlag(value)
    }
}
