/*
 * An observer callback that hides the workflow loading row when passed true; false leaves its
 * visibility unchanged. invoke only forwards to updateWorkFlowLoading.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.framework.ext.gone
import com.dalrarix.main.databinding.ViewSearchInfoBinding

class WorkFlowLoadingObserver(
    val binding: ViewSearchInfoBinding
): Function1<Boolean, Unit> {
    fun updateWorkFlowLoading(isHistory: Boolean){
        if (isHistory) {
            binding.llWorkFlowLoading.gone()
        }
    }
    override fun invoke(isHistory: Boolean) {
        updateWorkFlowLoading(isHistory)
    }
}
