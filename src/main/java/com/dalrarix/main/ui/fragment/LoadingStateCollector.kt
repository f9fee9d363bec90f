package com.dalrarix.main.ui.fragment

import kotlinx.coroutines.flow.FlowCollector

/**
 * 操作状态收集器
 * 作用：根据加载状态更新适配器
 */
class LoadingStateCollector(
    private val fragment: KnowledgeBaseFragment
) : FlowCollector<Boolean> {

    // 收集 Flow 发射的新值（此处为 Boolean 类型）
    override suspend fun emit(value: Boolean) {
        onLoadingChanged(value)
    }

    // 操作状态变化处理逻辑
    private suspend fun onLoadingChanged(isLoading: Boolean) {
        // False values are dropped, so this collector only ever passes true to setLoading.
        if (isLoading) {
            // 仅当加载状态为 true 时更新适配器
            fragment.adapter.setFooterVisible(isLoading)
        }
    }
}
