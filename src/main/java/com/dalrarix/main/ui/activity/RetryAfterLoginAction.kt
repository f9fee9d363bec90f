/*
 * Login callback that reruns the activity's action for the bound message and position.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.bean.SearchMessage
import com.dalrarix.network.model.User

class RetryAfterLoginAction(
    private val activity: SearchChatActivity,
    private val item: SearchMessage,
    private val position: Int
) : (Boolean, User?)->Unit {
    override fun invoke(isLogin: Boolean, user: User?) {
        retryAfterLogin(isLogin, user)
    }

    fun retryAfterLogin(isLogin: Boolean, user: User?) {
        // Both a true flag and a non-null user are required; a false flag or a null user leaves
        // the action unrun.
        if (isLogin && user != null) {
            activity.performAction(item, position)
        }
    }
}
