/*
 * Collects think-node data and hands each value's child to the fragment's bindThinkCard.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.network.params.ThinKNodeData
import kotlinx.coroutines.flow.FlowCollector

/**
 * 思考节点收集器
 * 功能：用于异步数据流（Flow）的用户界面更新，专门处理AI思考过程节点的显示
 * 作用：收集思考节点的异步通知，并在收到通知后调用相应方法更新用户界面
 */
class ThinkNodeCollector(
    private val fragment: SearchInfoFragment,
) : FlowCollector<ThinKNodeData> {
    override suspend fun emit(value: ThinKNodeData) {
        // 当接收到新的思考节点数据时，调用绑定思考卡片的方法
        value.child?.also {
            // Values whose child is null are dropped without touching the UI.
            fragment.bindThinkCard(it)
        }
    }
}
