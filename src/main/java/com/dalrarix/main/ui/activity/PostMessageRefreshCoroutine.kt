/*
 * Runs the login check in a lifecycle-bound coroutine. On success it syncs cookies and sends the
 * page a login_success event; otherwise it sends a refresh event.
 */
package com.dalrarix.main.ui.activity

import androidx.lifecycle.lifecycleScope
import com.dalrarix.login.LoginUtil
import kotlinx.coroutines.launch

/**
 * 处理Post消息登录刷新的协程
 * 将登录结果通知给页面
 */
fun CommonWebViewActivity.postMessageRefreshCoroutine() {
    lifecycleScope.launch {
        LoginUtil.checkLogin(this@postMessageRefreshCoroutine) { success, user ->
            // 回调处理登录结果
            if (success) {
                syncCookies()
                notifyPageEvent("login_success")
            } else {
                notifyPageEvent("refresh")
            }
        }
    }
}
