/*
 * Waits 300 ms after a tap on the end click view, then calls the activity's toggleBar; it works as
 * a (View) -> Unit click listener.
 */
package com.dalrarix.main.ui.activity

import android.view.View
import com.dalrarix.main.databinding.ActivityGeneratePptBinding

class EndClickListener(
    private val binding: ActivityGeneratePptBinding,
    private val activity: GeneratePptActivity
) : (View) -> Unit {

    override fun invoke(view: View) {
        onClick(view)
    }

    private fun onClick(view: View) {
        // The delayed action runs on the viewEndClick view's message queue.
        binding.viewEndClick.postDelayed({ runDelayedAction(activity) }, 300)
    }

    private fun runDelayedAction(activity: GeneratePptActivity) {
        activity.toggleBar()
    }
}
