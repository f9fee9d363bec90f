/*
 * When the boolean argument is true, navigates to the message-center route and then calls
 * callInitUser on the owning fragment; otherwise it does nothing and the User is unused.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.network.model.User

import com.alibaba.android.arouter.launcher.ARouter
internal class MessageCenterNavigator(private val fragment: MainFragment) :
    (Boolean, User) -> Unit {
    override fun invoke(loggedIn: Boolean, user: User) {
        if (loggedIn) {
            ARouter.getInstance().build("/main/activity/messageCenter").navigation()
            fragment.callInitUser()
        }
    }
}
