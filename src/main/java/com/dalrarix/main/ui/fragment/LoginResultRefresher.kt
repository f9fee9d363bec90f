/*
 * Login callback that, on success, reruns the search with the view model's current parameters and
 * then finishes the activity. On failure it only finishes the activity, if still attached.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.network.model.User

class LoginResultRefresher(private val fragment: SearchInfoFragment) : Function2<Boolean, User, Unit> {
    override fun invoke(isLogin: Boolean, user: User) = refreshOnLoginResult(isLogin, user)

    fun refreshOnLoginResult(it: Boolean, user: User?) {
        if (it) {
            fragment.performSearch(fragment.searchViewModel.searchParams)
            fragment.activity?.finish()
        } else {
            fragment.activity?.finish()
        }
    }
}
