/*
 * Handles taps on the start tap area by posting toggleBar on that view, so the bar changes only
 * after the activity's barDelayMs.
 */
package com.dalrarix.main.ui.activity

import android.view.View
import com.dalrarix.main.databinding.ActivitySearchPptBinding

internal class StartViewClickListener(
    private val binding: ActivitySearchPptBinding,
    private val activity: SearchPptActivity
) : (View) -> Unit {
    private fun onStartClick(v: View) {
        // When viewStartClick is null, nothing is posted and the tap has no effect.
        binding.viewStartClick?.postDelayed({ runDeferredStart(activity) }, activity.barDelayMs)
    }

    override fun invoke(view: View) {
        onStartClick(view)
    }

    companion object {
        private fun runDeferredStart(activity: SearchPptActivity) {
            activity.toggleBar()
        }
    }
}
