/*
 * Waits 300 ms in the calling coroutine, then shows the activity's deep-think tip.
 */
package com.dalrarix.main.ui.activity

import kotlinx.coroutines.delay

suspend fun showDeepThinkTipDelayed(activity: SearchChatActivity) {
    delay(300)
    activity.showDeepThinkTip()
}
