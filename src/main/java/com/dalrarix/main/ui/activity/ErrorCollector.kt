/*
 * Handles each generation error the flow emits. Code 4002 hides the loading view and opens the
 * shortage dialog, which gets FinishSelfAction. Any other code shows a retry toast and finishes
 * the activity.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.utils.CommonDialogUtils
import com.dalrarix.network.params.GenerateError
import res.StringRes
import kotlinx.coroutines.flow.FlowCollector

class ErrorCollector(
    private val activity: GeneratePptActivity
) : FlowCollector<GenerateError> {

    override suspend fun emit(value: GenerateError) {
        handleError(value)
    }

    private suspend fun handleError(e: GenerateError) {
        if (e.code == 4002) {
            activity.mBinding.wvLoading.gone()
            CommonDialogUtils.showPptCreditShortageDialog(activity, activity.appViewModel, FinishSelfAction(activity))
        } else {
            activity.showToast(ResourceUtils2.getString(StringRes.ppt_data_error_retry))
            activity.finish()
        }
        // Runs on both branches, after the dialog or toast has been started, so the stored
        // generation error is always cleared.
        activity.mViewModel.clearGenerateError()
    }
}
