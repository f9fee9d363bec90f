/*
 * Removes the first child of the workflow loading container when it has one, whatever the finished
 * flag says; a null container does nothing.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.main.databinding.ViewSearchInfoBinding

class WorkflowLoadingClearer(
    private val binding: ViewSearchInfoBinding
) : (Boolean) -> Unit {

    override fun invoke(finished: Boolean) {
        binding.llWorkFlowLoading?.apply {
            if (childCount > 0) {
                binding.llWorkFlowLoading?.removeViewAt(0)
            }
        }
    }
}
