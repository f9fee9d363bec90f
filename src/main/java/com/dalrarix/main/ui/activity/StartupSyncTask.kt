package com.dalrarix.main.ui.activity

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.framework.ext.visibleIf

/** On opening: members see no upgrade link, and an interview learns how much time is left. */
class StartupSyncTask(
    private val activity: VoiceAnswerActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.mBinding.tvUpgradeVip.visibleIf(!UserServiceProvider.isVip())
        if (activity.interViewId.isNotEmpty() && activity.sessionId.isNullOrEmpty()) {
            activity.queryInterviewRest()
        }
    }
}
