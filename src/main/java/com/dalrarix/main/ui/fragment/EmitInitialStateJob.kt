package com.dalrarix.main.ui.fragment

/**
 * 发送 Tab 索引
 * 功能：向 tabIndexFlow 发送索引 0
 */
internal suspend fun SearchInfoFragment.emitInitialState() {
    // Always emits 0, regardless of which index was emitted before.
    searchRepository.tabIndexFlow.emit(0)
}
