/*
 * Login callback that finishes the given activity whatever the login result or user, ignoring both
 * arguments.
 */
package com.dalrarix.main.ui.fragment

import androidx.fragment.app.FragmentActivity
import com.dalrarix.network.model.User

class LoginFinishAction(private val activity: FragmentActivity) : Function2<Boolean, User, Unit> {
    override fun invoke(isLogin: Boolean, user: User) = finishOnLogin(isLogin, user)

    fun finishOnLogin(isLogin: Boolean, user: User) {
        activity.finish()
    }
}
