/*
 * Waits the activity's delayMillis after each click on the end view, then restarts playback. The
 * state is checked only when the delay ends, so playback starts only if playState is still 1 then.
 */
package com.dalrarix.main.ui.activity

import android.view.View
import com.dalrarix.main.databinding.ActivityMetaPptBinding

class EndClickListener(
    private val binding: ActivityMetaPptBinding,
    private val activity: MetaPptActivity
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        binding.viewEndClick.postDelayed({
            runDelayedCheck(activity)
        }, activity.delayMillis)
    }

    private fun runDelayedCheck(activity: MetaPptActivity) {
        if (activity.playState == 1) {
            activity.startPlayback()
        }
    }
}
