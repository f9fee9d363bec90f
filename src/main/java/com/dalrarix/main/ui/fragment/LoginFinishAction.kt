package com.dalrarix.main.ui.fragment

import androidx.fragment.app.FragmentActivity
import com.dalrarix.network.model.User

/**
 * Login callback that closes the activity whatever the result or user.
 */
class LoginFinishAction(private val activity: FragmentActivity) : Function2<Boolean, User, Unit> {
    override fun invoke(p1: Boolean, p2: User) = finishOnLogin(p1, p2)

    fun finishOnLogin(p1: Boolean, p2: User) {
        activity.finish()
    }
}
