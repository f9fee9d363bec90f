package com.dalrarix.main.ui.activity

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Refreshing the suggested questions: the button is held while its icon turns and the list is fetched. */
class RefreshAnimationTask(
    private val activity: VoiceAnswerActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.mBinding.llRefreshQaBtn.alpha = 0.5f
        activity.mBinding.llRefreshQaBtn.isEnabled = false
        activity.startRotateAnimation()
        activity.summaryQaList()
    }
}
