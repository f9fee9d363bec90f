/*
 * Reacts to changes in login state. After a login it launches a coroutine in the activity's
 * lifecycleScope that runs playlistClickDelay, which refreshes the user tab and then clicks the
 * playlist control.
 */
package com.dalrarix.main.ui

import androidx.lifecycle.lifecycleScope
import coroutine.CoroutineLauncher
import com.dalrarix.main.databinding.ViewPptPlayerPanelBinding
import com.dalrarix.network.model.User

/**
 * Handles login state changes — auto-opens the ppt playlist panel after login.
 */
internal class LoginStateHandler(
    private val activity: MainNewActivity,
    private val binding: ViewPptPlayerPanelBinding
) : (Boolean, User) -> Unit {

    fun onLoginStateChanged(isLogin: Boolean, user: User) {
        // Only a true login state does anything, and a false state leaves the panel as it is.
        if (isLogin) {
            CoroutineLauncher.launch(activity.lifecycleScope) {
                playlistClickDelay(activity, binding)
            }
        }
    }

    override fun invoke(isLogin: Boolean, user: User) { onLoginStateChanged(isLogin, user) }
}
