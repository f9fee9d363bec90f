package com.dalrarix.main.ui.activity

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import api.ApiClient

/** Shows how many interview analyses are left; none left keeps the price on the analyse button. */
class QueryInterviewRestTask(
    private val activity: VoiceAnswerActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val response = runCatching { ApiClient.service().getInterviewReportUsage() }.getOrNull() ?: return
        if (!response.isSuc() || activity.isDestroyed) return
        val rest = response.data?.rest ?: 0
        activity.mBinding.tvRestTime.text = "剩余${rest}次"
        if (rest > 0) activity.mBinding.viewToPay.text = "开始分析"
    }
}
