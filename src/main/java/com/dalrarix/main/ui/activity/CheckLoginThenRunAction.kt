/*
 * Runs the activity's action for one message and position only when the user is logged in;
 * otherwise it asks LoginUtil to log in and retry afterwards.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.login.LoginUtil
import com.dalrarix.network.bean.SearchMessage

class CheckLoginThenRunAction(
    private val activity: SearchChatActivity,
    private val item: SearchMessage,
    private val position: Int
) : () -> Unit {
    override fun invoke() {
        checkLoginThenRun()
    }

    fun checkLoginThenRun() {
        if (activity.isLoggedIn()) {
            activity.performAction(item, position)
        } else {
            LoginUtil.checkLogin(activity, RetryAfterLoginAction(activity, item, position))
        }
    }
}
