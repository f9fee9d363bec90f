/*
 * Suspends for 300 ms, then shows the pay dialog on the activity.
 */
package com.dalrarix.main.ui.activity

import kotlinx.coroutines.delay

// 延迟后显示支付弹窗
internal suspend fun TopicManageActivity.DelayedRefreshCoroutine() {
    delay(300)
    showPayDialog()
}
