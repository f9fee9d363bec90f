/*
 * Collects tab indexes and dismisses the fragment's picker whenever the emitted index differs from
 * currentPage2.
 */
package com.dalrarix.main.ui.fragment

import kotlinx.coroutines.flow.FlowCollector

/**
 * Tab页索引变化收集器
 * 功能：监听Tab页索引的变化，并在索引变化时关闭打开的选择器弹窗
 */
class TabPositionCollector(private val fragment: SearchInfoFragment) : FlowCollector<Int> {
    /**
     * An index equal to currentPage2 leaves the picker as it is.
     */
    override suspend fun emit(value: Int) {
        // 当Tab索引发生变化时，关闭任何打开的选择器
        if (value != fragment.currentPage2) {
            fragment.dismissPicker()
        }
    }
}
