/*
 * Coroutine body that refreshes user info, waits 300 ms, then opens the PPT generation choice
 * dialog.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.main.ui.dialog.GeneratePptChooseDialog
import kotlinx.coroutines.delay

/**
 * `openGeneratePpt` 中启动的协程。
 */
class OpenGeneratePptCoroutine(private val fragment: MainFragment) :
    suspend (kotlinx.coroutines.CoroutineScope) -> Unit {

    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        //刷新用户信息
        fragment.callInitUser()
        delay(300)
        // The activity is read again after the delay, so a fragment detached by then shows
        // nothing.
        fragment.activity?.let { GeneratePptChooseDialog(it).show() }
    }
}
