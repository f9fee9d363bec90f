/*
 * Waits 500 ms, then refreshes page 0 without forcing a reload.
 */
package com.dalrarix.main.ui.activity

import kotlinx.coroutines.delay

suspend fun initDataDelayedCoroutine(activity: MetaPptActivity) {
    delay(500L)
    activity.mViewModel.refreshPage(index = 0, isForce = false)
}
