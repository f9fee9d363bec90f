package com.dalrarix.main.ui.activity

import com.dalrarix.network.bean.SearchMessage
import com.dalrarix.network.model.User

class RetryAfterLoginAction(
    private val activity: SearchChatActivity,
    private val item: SearchMessage,
    private val position: Int
) : (Boolean, User?)->Unit {
    override fun invoke(p1: Boolean, p2: User?) {
        retryAfterLogin(p1, p2)
    }

    fun retryAfterLogin(isLogin: Boolean, user: User?) {
        // Runs the action only when login succeeded with a non-null user; otherwise nothing
        // happens.
        if (isLogin && user != null) {
            activity.performAction(item, position)
        }
    }
}
