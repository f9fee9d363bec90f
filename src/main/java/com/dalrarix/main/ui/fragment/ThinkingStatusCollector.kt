/*
 * Turns each emitted stage number into the answer status label and hides the loading layout in its
 * place.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.show
import kotlinx.coroutines.flow.FlowCollector

/**
 * 思考状态收集器
 */
private class ThinkingStatusCollector(private val fragment: SearchInfoFragment) : FlowCollector<Int> {
    override suspend fun emit(stage: Int) {
        fragment.showLoadingStatus(stage)
    }
    
    private suspend fun SearchInfoFragment.showLoadingStatus(stage: Int) {
        // In think-research mode neither layout is changed.
        if (searchViewModel.searchMode == "think-research") return
        searchInfoBinding?.clLoading?.root.gone()
        searchInfoBinding?.layoutAnswerStatus?.apply {
            root.show()
            // Only stage 1 shows the thinking label; any other value, e.g. 0 or 2, shows the
            // researching label.
            tvStatus.text = when (stage) {
                1 -> "思考中..."
                else -> "研究中..."
            }
        }
    }
}
