package com.dalrarix.main.ui.fragment

import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.main.ui.service.PptPlayerService
import kotlinx.coroutines.CoroutineScope

/**
 * `initView` 中启动的协程。
 */
class PptPlayerStartCoroutine(private val fragment: MainFragment) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        // The service start is skipped when the fragment has no activity, or no lecture is current yet
        // (the service follows the lecture current when it is created).
        fragment.activity?.takeIf { PptGlobalState.currentShareId.isNotEmpty() }?.let {
            PptPlayerService.start(it)
        }
    }
}
