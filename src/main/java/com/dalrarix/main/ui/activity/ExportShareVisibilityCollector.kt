/*
 * Ignores the emitted value and on every emission hides the retry label and enables the export and
 * share buttons.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.ext.gone
import com.dalrarix.main.databinding.ActivitySearchPptBinding
import kotlinx.coroutines.flow.FlowCollector

internal class ExportShareVisibilityCollector(val activity: SearchPptActivity) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val binding = activity.mBinding as ActivitySearchPptBinding
        gone(binding.tvRetry)
        activity.setButtonEnabled(binding.ivExport, true)
        activity.setButtonEnabled(binding.ivShare, true)
    }
}
