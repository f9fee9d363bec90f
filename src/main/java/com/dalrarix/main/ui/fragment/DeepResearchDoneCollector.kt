/*
 * Collects a flow whose values are ignored. Each emission cancels the fragment's current answer
 * job and rebinds the deep-think card with either a stopped or a done message, chosen by the view
 * model's stopped flag.
 */
package com.dalrarix.main.ui.fragment

import kotlinx.coroutines.flow.FlowCollector

/**
 * 深度研究完成收集器
 * 功能：用于异步数据流（Flow）的用户界面更新，专门处理深度研究完成状态通知
 * 作用：收集深度研究完成的异步通知，并在收到通知后更新用户界面显示研究完成状态
 */
class DeepResearchDoneCollector<T>(
    private val fragment: SearchInfoFragment,
) : FlowCollector<T> {
    /**
     * The value is never read, so T can be any type; cancel is skipped when answerJob is null.
     */
    override suspend fun emit(value: T) {
        // 取消当前正在运行的答案生成任务
        fragment.answerJob?.cancel()
        // 根据研究状态显示不同的完成消息
        if (fragment.searchViewModel.isDeepResearchStopped) {
            // 如果深度研究被中止，显示中止状态
            fragment.bindDeepThinkCard("已终止，可编辑后重新发起", true)
        } else {
            // 如果深度研究正常完成，显示完成状态
            fragment.bindDeepThinkCard("Deep research done！", true)
        }
    }
}
