/*
 * After 500 ms, brings the answer-status tab layout back in line with the fragment's viewMode,
 * tagging the layout "only_select" before it notifies the index change and selects the tab.
 */
package com.dalrarix.main.ui.fragment

import kotlinx.coroutines.delay

/**
 * 延迟选择Tab页协程
 * 功能：在发送搜索查询后延迟500ms选择当前页的Tab
 * 实现：
 * - 延迟500ms
 * - 设置特殊的Tab标签用于标识程序触发的选择
 * - 确保当前页索引与选中Tab一致
 */
internal suspend fun SearchInfoFragment.selectTabDelayed() {
    delay(500)
    // Nothing happens if the binding or tab layout is null, or if the selected position already
    // equals viewMode.
    searchInfoBinding?.layoutAnswerStatus?.tabLayout?.also { tabLayout ->
        if (viewMode != tabLayout.selectedTabPosition) {
            tabLayout.tag = "only_select"
            onItemIndexChanged(viewMode)
            tabLayout.getTabAt(viewMode)?.select()
        }
    }
}
