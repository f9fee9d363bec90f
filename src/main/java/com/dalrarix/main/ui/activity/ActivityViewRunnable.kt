package com.dalrarix.main.ui.activity

import android.view.View

/**
 * End of the refresh icon's turn (step 3): the icon shows success, and a second later the refresh
 * button is usable again.
 */
class ActivityViewRunnable(
    private val activity: VoiceAnswerActivity,
    private val step: Int,
    private val view: View,
) : Runnable {
    override fun run() {
        if (activity.isDestroyed || step != 3) return
        activity.showSuccessIcon()
        view.postDelayed({ if (!activity.isDestroyed) activity.resetButton() }, 1000L)
    }
}
