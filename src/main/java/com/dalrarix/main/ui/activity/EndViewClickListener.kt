/*
 * Handles taps on the end tap area by posting toggleBar on that view, so the bar changes only
 * after the activity's barDelayMs.
 */
package com.dalrarix.main.ui.activity

import android.view.View
import com.dalrarix.main.databinding.ActivitySearchPptBinding

internal class EndViewClickListener(
    private val binding: ActivitySearchPptBinding,
    private val activity: SearchPptActivity
) : (View) -> Unit {
    private fun onEndClick(v: View) {
        // When viewEndClick is null, nothing is posted and the bar is never toggled.
        binding.viewEndClick?.postDelayed({ runDeferredEnd(activity) }, activity.barDelayMs)
    }

    override fun invoke(view: View) {
        onEndClick(view)
    }

    companion object {
        private fun runDeferredEnd(activity: SearchPptActivity) {
            activity.toggleBar()
        }
    }
}
