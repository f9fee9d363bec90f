/*
 * Collects a string and shows both share icons once it is non-empty; an empty value leaves them
 * unchanged and never hides them.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.ext.show
import kotlinx.coroutines.flow.FlowCollector

class SearchResultActivityQA(private val activity: SearchResultActivity) : FlowCollector<String> {

    suspend fun updateShareIconVisibility(it: String) {
        if (it.isNotEmpty()) {
            activity.mBinding.llSearchLayout.ivShareIcon.show()
            activity.mBinding.llTitleLayout.ivShareIcon.show()
        }
    }

    override suspend fun emit(it: String) = updateShareIconVisibility(it)
}
