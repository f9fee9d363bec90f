/*
 * Syncs the floating animation view with H5 animation visibility, skipping a destroyed activity or
 * missing page.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.ext.isVisible
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.unwrapValue

internal fun postMessageAnimCoroutine(activity: MetaPptActivity, isH5AnimVisible: Boolean) {
        if (activity.destroyed.get()) {
            return
        }
        val viewModel = activity.mViewModel
        val currentPage = viewModel.pageState.unwrapValue() ?: return
        if (currentPage.hasAnim) {
            currentPage.isWebShowAnim = isH5AnimVisible
        }
        // True only if the page has an animation the H5 view isn't showing.
        val showFloatAnim = !isH5AnimVisible && currentPage.hasAnim
        activity.mBinding.apply {
            flAnim.tag = showFloatAnim
            val showHideBar = clBarContainer?.isVisible() == true
            // Visibility changes only while the bar is hidden or absent and isGenerating2 holds.
            if (!showHideBar) {
                if (viewModel.isGenerating2) {
                    flAnim.setVisibleOrGone(showFloatAnim)
                }
            }
        }
    }
