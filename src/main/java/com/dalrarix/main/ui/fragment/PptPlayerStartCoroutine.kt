package com.dalrarix.main.ui.fragment

import com.dalrarix.main.ui.service.PptPlayerService
import kotlinx.coroutines.CoroutineScope

/**
 * `initView` 中启动的协程。
 */
class PptPlayerStartCoroutine(private val fragment: MainFragment) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        // The service start is skipped when the fragment has no activity.
        fragment.activity?.let {
            PptPlayerService.start(it)
        }
    }
}
