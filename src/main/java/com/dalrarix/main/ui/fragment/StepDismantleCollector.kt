/*
 * Collects a boolean flow for the answer-breakdown section. True asks the fragment for the step
 * binding, and false hides the section's root.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.framework.ext.gone
import kotlinx.coroutines.flow.FlowCollector

/**
 * 步骤分解收集器
 * 功能：用于异步数据流（Flow）的用户界面更新，专门处理答案拆解功能的显示控制
 * 作用：收集拆解状态的异步通知，根据状态决定是否显示答案拆解界面
 */
class StepDismantleCollector(
    private val fragment: SearchInfoFragment,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // A false value while searchInfoBinding is null does nothing.
        if (value) {
            // 如果拆解状态为真，调用获取步骤分解绑定的方法
            fragment.callGetStepBinding()
        } else {
            // 如果拆解状态为假，隐藏答案拆解布局
            fragment.searchInfoBinding?.clStepDismantle?.root?.gone()
        }
    }
}
