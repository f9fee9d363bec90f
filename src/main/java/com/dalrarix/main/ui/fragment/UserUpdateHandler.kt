/*
 * Refreshes user data through callInitUser only when an update is reported together with a
 * non-null user.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.network.model.User

class UserUpdateHandler(private val fragment: MainFragment) : kotlin.Function2<Boolean, User?, Unit> {

    fun onUserUpdated(updated: Boolean, user: User?) {
        if (updated && user != null) {
            fragment.callInitUser()
        }
    }

    override fun invoke(updated: Boolean, user: User?) = onUserUpdated(updated, user)
}
