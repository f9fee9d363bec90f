/*
 * Only a successful login launches a task in the activity's lifecycle scope that opens a PC-mode
 * search session after 300 ms; the user object is ignored.
 */
package com.dalrarix.main.ui.dialog

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.dalrarix.network.model.User
import coroutine.launchTask

internal class LoginDialogCallback(
    private val activity: FragmentActivity,
    private val dialog: SendSearchDialog
) : (Boolean, User?) -> Unit {
    override fun invoke(loggedIn: Boolean, user: User?) {
        if (loggedIn) activity.lifecycleScope.launchTask { showDialogCoroutine(dialog, activity) }
    }
}
