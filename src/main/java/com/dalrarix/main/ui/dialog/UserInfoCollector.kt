/*
 * Redraws the dialog's credit line on each user emission. The emitted value is ignored, because
 * updateCreditText re-reads the cached user info.
 */
package com.dalrarix.main.ui.dialog

import com.dalrarix.network.model.User
import kotlinx.coroutines.flow.FlowCollector

internal class UserInfoCollector(private val dialog: TopicEditMoreDialog) : FlowCollector<User?> {
    override suspend fun emit(value: User?) {
        handleUser(value)
    }

    private suspend fun handleUser(user: User?) {
        dialog.updateCreditText()
    }

}
