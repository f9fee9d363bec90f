/*
 * Runs the login check in a lifecycle-bound coroutine and tells the web page the result as a game
 * login success or error event. On success, cookies are synced before the page is notified.
 */
package com.dalrarix.main.ui.activity

import androidx.lifecycle.lifecycleScope
import com.dalrarix.login.LoginUtil
import kotlinx.coroutines.launch

/**
 * 处理Post消息游戏登录的协程
 * 将登录结果通知给页面
 */
fun CommonWebViewActivity.postMessageLoginCoroutine() {
    lifecycleScope.launch {
        LoginUtil.checkLogin(this@postMessageLoginCoroutine) { success, user ->
            if (success) {
                // 登录成功
                syncCookies()
                notifyPageEvent("game-login-success")
            } else {
                // 登录失败
                notifyPageEvent("game-login-error")
            }
        }
    }
}
