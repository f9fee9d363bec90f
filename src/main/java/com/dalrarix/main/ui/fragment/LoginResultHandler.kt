/*
 * Receives the outcome of a login check. On success it searches the text captured at construction
 * with default options, then refreshes user data.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.network.model.User

class LoginResultHandler(
    private val fragment: MainFragment,
    private val text: String
) : kotlin.Function2<Boolean, User?, Unit> {

    fun onLoginResult(success: Boolean, user: User?) {
        // The user argument is never read; only the success flag decides.
        if (success) {
            fragment.searchWithDefaults(text)
            fragment.callInitUser()
        }
    }

    override fun invoke(success: Boolean, user: User?) = onLoginResult(success, user)
}
