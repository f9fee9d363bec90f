/*
 * Finishes the fragment's host activity whatever the login result, and does nothing if the
 * fragment is detached.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.network.model.User

class FinishActivityCallback(private val fragment: SearchInfoFragment) :
    (Boolean, User?) -> Unit {
    override fun invoke(isLogin: Boolean, user: User?) {
        fragment.activity?.finish()
    }
}
