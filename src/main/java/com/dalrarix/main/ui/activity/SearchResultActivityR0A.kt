/*
 * Collects a flag and hides the deep-think view when it is true, showing it when false.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.ext.setVisibleOrGone
import kotlinx.coroutines.flow.FlowCollector

class SearchResultActivityR0A(private val activity: SearchResultActivity) : FlowCollector<Boolean> {

    suspend fun updateDeepThinkVisibility(it: Boolean) {
        activity.mBinding.dclDeepThink.setVisibleOrGone(!it)
    }

    override suspend fun emit(it: Boolean) = updateDeepThinkVisibility(it)
}
