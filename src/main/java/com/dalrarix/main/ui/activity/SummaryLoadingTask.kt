/*
 * Polls every 500 ms until the voice page reports a summary or the scope ends, then cancels the
 * page's polling job and hides the loading hints.
 */
package com.dalrarix.main.ui.activity

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import com.dalrarix.framework.ext.gone
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/** The loading hints of a finishing recording stay until its summary has come. */
class SummaryLoadingTask(
    private val activity: VoiceAnswerActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        while (scope.isActive && !activity.hasSummary) {
            delay(500)
        }
        // A cancel during delay throws out of the loop, so these steps run mainly after hasSummary
        // turns true.
        activity.pollSummaryLoadingJob?.cancel()
        if (activity.mBinding.rbSummary.isChecked) activity.mBinding.llFinishRecordLoading.gone()
    }
}
