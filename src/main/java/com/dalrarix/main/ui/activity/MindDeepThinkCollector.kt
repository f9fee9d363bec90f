/*
 * Flow collector that toggles two views. True shows dclMind and hides dclDeepThink, and false does
 * the opposite.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.ext.setVisibleOrGone
import kotlinx.coroutines.flow.FlowCollector

class MindDeepThinkCollector(private val activity: SearchChatActivity) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        val binding = activity.mBinding
        setVisibleOrGone(binding.dclMind, value)
        setVisibleOrGone(binding.dclDeepThink, !value)
    }
}
