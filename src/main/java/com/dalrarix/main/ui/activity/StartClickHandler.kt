/*
 * On click, posts to viewStartClick and waits the activity's delayMillis, then restarts playback
 * only if the activity's mode is 1 at that moment.
 */
package com.dalrarix.main.ui.activity

import android.view.View
import com.dalrarix.main.databinding.ActivityMetaPptBinding

class StartClickHandler(
    private val binding: ActivityMetaPptBinding,
    private val activity: MetaPptActivity
) : (View) -> Unit {
    override fun invoke(view: View) {
        binding.viewStartClick.postDelayed({
            if (activity.mode == 1) {
                activity.restartPlayback()
            }
        }, activity.delayMillis)
    }
}
