/*
 * For each abort flag a flow emits, records it on the activity and recomputes whether dclMind is
 * shown; once aborted it is always hidden.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.ext.setVisibleOrGone
import kotlinx.coroutines.flow.FlowCollector

/**
 * 中止状态收集器：记录中止状态，并据此切换 dclMind 的显示。
 */
internal class MindVisibilityCollector(
    private val activity: SearchResultActivity,
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        activity.setAborted(value)
        val viewModel = activity.mViewModel
        // For image searches it shows only when image results exist; for any other type it shows
        // only while the mind text is null or empty.
        if (viewModel.getSearchType() == "image") {
            activity.mBinding.dclMind.setVisibleOrGone(
                !value && viewModel.getImageResults().isNotEmpty()
            )
        } else {
            activity.mBinding.dclMind.setVisibleOrGone(
                !value && viewModel.getMindText().isNullOrEmpty()
            )
        }
    }
}
