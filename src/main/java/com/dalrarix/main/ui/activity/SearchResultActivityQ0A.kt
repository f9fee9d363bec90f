/*
 * Collects step states and switches the title bar between the search word and a step label, also
 * setting the activity's pending-load flag.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.ext.setVisibleOrGone
import kotlinx.coroutines.flow.FlowCollector

class SearchResultActivityQ0A(private val activity: SearchResultActivity) : FlowCollector<Pair<Boolean, String>> {

    fun updateStepState(value: Pair<Boolean, String>) {
        val (hasStep, stepText) = value
        // The layouts are always collapsed first and reopen below only when the step ends.
        activity.toggleLayouts(false)

        activity.hasPendingLoad = hasStep
        activity.mBinding.llTitleLayout.run {
            tvTitleSearchWord.setVisibleOrGone(!hasStep)
            flStep.setVisibleOrGone(hasStep)
            tvStep.text = stepText
            if (hasStep) {
                // The tag ensures the title layout is set up once per step phase and is reset when
                // the step ends.
                if (tvStep.tag as? Boolean != true) {
                    tvStep.tag = true
                    activity.initTitleLayout()
                }
            } else {
                tvStep.tag = false
                activity.sizeAnimator?.end()
                activity.sizeAnimator = null
                // Full layouts return only if the scroll sits at zero.
                if(activity.mBinding.ntdScroll.scrollY == 0) {
                    activity.toggleLayouts(true)
                }
            }
        }
    }

    override suspend fun emit(value: Pair<Boolean, String>) = updateStepState(value)
}
