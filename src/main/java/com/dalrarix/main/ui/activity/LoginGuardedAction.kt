/*
 * Click action that opens the knowledge base dialog directly when the user is logged in. Otherwise
 * it requests login and passes PostLoginAction, which opens the same dialog.
 */
package com.dalrarix.main.ui.activity

internal class LoginGuardedAction(private val activity: MetaPdfActivity) : () -> Unit {
    override fun invoke() {
        onActionClicked()
    }

    fun onActionClicked() = when {
        !activity.isLoggedIn() -> activity.requireLogin(PostLoginAction(activity))
        else -> activity.showKnowledgeBaseDialog()
    }
}
