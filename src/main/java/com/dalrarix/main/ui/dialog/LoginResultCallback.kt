/*
 * On successful login, launches the voice-answer flow in the dialog activity's lifecycle scope;
 * failures and the user object are ignored.
 */
package com.dalrarix.main.ui.dialog

import androidx.lifecycle.lifecycleScope
import com.dalrarix.network.model.User
import coroutine.launchTask

internal class LoginResultCallback(private val dialog: SendSearchDialog) : (Boolean, User?) -> Unit {
    override fun invoke(success: Boolean, user: User?) {
        if (success) dialog.activity.lifecycleScope.launchTask { showVoiceAnswerCoroutine(dialog) }
    }
}
