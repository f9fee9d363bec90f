/*
 * Handles retry errors. Code 4002 opens the shortage dialog with no follow-up action and leaves
 * the loading view as it is. Other codes show the server message and finish the activity. The
 * retry error is cleared in both cases.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.main.utils.CommonDialogUtils
import com.dalrarix.network.params.GenerateError
import kotlinx.coroutines.flow.FlowCollector

class RetryCollector(
    private val activity: GeneratePptActivity
) : FlowCollector<GenerateError> {

    override suspend fun emit(value: GenerateError) {
        handleError(value)
    }

    private suspend fun handleError(e: GenerateError) {
        if (e.code == 4002) {
            CommonDialogUtils.showPptCreditShortageDialog(activity, activity.appViewModel)
        } else {
            activity.showToast(e.msg)
            activity.finish()
        }
        activity.mViewModel.clearRetryError()
    }
}
