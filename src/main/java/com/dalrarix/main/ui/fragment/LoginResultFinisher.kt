/*
 * Login callback that finishes the fragment's activity, if still attached, after any login result.
 * The success and failure branches run the same call.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.network.model.User

class LoginResultFinisher(private val fragment: SearchInfoFragment) : Function2<Boolean, User, Unit> {
    override fun invoke(isLogin: Boolean, user: User) = finishOnLoginResult(isLogin, user)

    fun finishOnLoginResult(it: Boolean, user: User?) {
        if (it) {
            fragment.activity?.finish()
        } else {
            fragment.activity?.finish()
        }
    }
}
