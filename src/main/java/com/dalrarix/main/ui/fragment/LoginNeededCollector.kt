/*
 * Collects text that needs a logged-in user and asks LoginUtil to check login. LoginResultHandler
 * receives the text and searches it if login succeeds.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.login.LoginUtil

class LoginNeededCollector(private val fragment: MainFragment) : kotlinx.coroutines.flow.FlowCollector<String> {

    private suspend fun handleLoginNeeded(text: String) {
        // Empty emissions are ignored, so no login check runs for them.
        if (text.isNotEmpty()) {
            val activity = fragment.requireActivity()
            LoginUtil.checkLogin(activity, LoginResultHandler(fragment, text))
        }
    }

    override suspend fun emit(value: String): Unit = handleLoginNeeded(value)
}
