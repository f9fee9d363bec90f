/*
 * For each index a flow emits, asks the search result activity to scroll to that fragment, using
 * the fixed scroll container and target view ids.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.main.ViewIds
import kotlinx.coroutines.flow.FlowCollector

/**
 * 索引 Flow 收集器：收到索引后滚动到对应位置。
 */
internal class IndexFlowCollector(
    private val activity: SearchResultActivity,
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        activity.scrollToFragment(
            value,
            ViewIds.scrollContainer,
            ViewIds.scrollTarget,
        )
    }
}
