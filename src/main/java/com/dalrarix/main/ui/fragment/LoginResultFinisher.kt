package com.dalrarix.main.ui.fragment

import com.dalrarix.network.model.User

class LoginResultFinisher(private val fragment: SearchInfoFragment) : Function2<Boolean, User, Unit> {
    override fun invoke(p1: Boolean, p2: User) = finishOnLoginResult(p1, p2)

    fun finishOnLoginResult(it: Boolean, user: User?) {
        // The activity is finished whether or not login succeeded, and user is ignored.
        if (it) {
            fragment.activity?.finish()
        } else {
            fragment.activity?.finish()
        }
    }
}
