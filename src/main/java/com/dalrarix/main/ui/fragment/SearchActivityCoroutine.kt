/*
 * Coroutine body that waits 300 ms, refreshes user info, then searches with the key, engine type,
 * mode and original text captured at construction.
 */
package com.dalrarix.main.ui.fragment

import kotlinx.coroutines.delay

/**
 * `toSearchActivity` 中启动的协程。
 */
class SearchActivityCoroutine(
    private val fragment: MainFragment,
    private val searchKey: String,
    private val engineType: String,
    private val mode: String,
    private val originText: String
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {

    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        // Here the delay comes before the user refresh, the reverse of OpenGeneratePptCoroutine.
        delay(300)
        //更新用户信息
        fragment.callInitUser()
        fragment.searchWithDefaults(searchKey, engineType, mode, originText = originText)
    }
}
