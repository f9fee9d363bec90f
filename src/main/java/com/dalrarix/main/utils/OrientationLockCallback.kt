/*
 * Wraps an activity's window callback to lock screen orientation while the window has lost focus
 * and to restore the earlier orientation when focus returns, forwarding all callbacks to the
 * wrapped one; tablets are skipped entirely.
 */
package com.dalrarix.main.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.ActionMode
import android.view.Window
import theme.ThemeManager

class OrientationLockCallback(
    private val originalCallback: Window.Callback,
    private val activity: Activity,
) : Window.Callback by originalCallback {
    /**
     * Int.MIN_VALUE marks that no orientation has been saved yet.
     */
    private var savedOrientation: Int = Int.MIN_VALUE

    override fun onWindowStartingActionMode(callback: ActionMode.Callback?): ActionMode? =
        originalCallback.onWindowStartingActionMode(callback)

    override fun onWindowStartingActionMode(callback: ActionMode.Callback?, type: Int): ActionMode? =
        originalCallback.onWindowStartingActionMode(callback, type)

    @SuppressLint("WrongConstant")
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // Forwarded before the tablet check so the wrapped callback always sees focus changes.
        originalCallback.onWindowFocusChanged(hasFocus)
        if (ThemeManager.isTablet()) {
            return
        }
        // Restore happens only if the orientation is still LOCKED, so a different orientation set
        // while unfocused is kept.
        if (!hasFocus) {
            savedOrientation = activity.requestedOrientation
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        } else if (activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LOCKED) {
            // Only restore when a saved orientation exists (not the sentinel value)
            if (savedOrientation != Int.MIN_VALUE) {
                activity.requestedOrientation = savedOrientation
            }
        }
    }
}
