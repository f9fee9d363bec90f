/*
 * Calls the fragment's showActionDialog each time the flow emits true. False emissions are
 * ignored, so a closing switch triggers nothing here.
 */
package com.dalrarix.main.ui.fragment

import kotlinx.coroutines.flow.FlowCollector

/**
 * 开关状态收集器
 * 作用：监听开关状态变化，开关打开时触发显示批量操作弹窗
 */
class SwitchStateCollector(
    private val fragment: KnowledgeBaseFragment // 持有 Fragment 引用，用于访问其成员和方法
) : FlowCollector<Boolean> {

    // 收集 Flow 发射的新值（开关状态）
    override suspend fun emit(value: Boolean) {
        onSwitchChanged(value)
    }

    // 开关状态变化处理逻辑
    private suspend fun onSwitchChanged(isOpened: Boolean) {
        if (isOpened) {
            // 开关打开时，触发显示批量操作弹窗
            fragment.showActionDialog()
        }
    }
}
