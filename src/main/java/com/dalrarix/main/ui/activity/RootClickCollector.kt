/*
 * Turns a true emission into a programmatic click on rootView, which runs its click listener;
 * false is ignored.
 */
package com.dalrarix.main.ui.activity

import kotlinx.coroutines.flow.FlowCollector

// Root点击收集器类
internal class RootClickCollector(private val activity: TopicManageActivity) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        handleRootClick(value)
    }

    private suspend fun handleRootClick(clicked: Boolean) {
        if (clicked) {
            activity.mBinding.rootView.performClick()
        }
    }
}
