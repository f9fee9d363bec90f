/*
 * Click handler as a function object that hides the binding's clPptThumb view on any click.
 */
package com.dalrarix.main.ui.dialog

import android.view.View
import com.dalrarix.framework.ext.gone
import com.dalrarix.main.databinding.FragmentSendTopicMomentBinding

private class HidePptThumbClick(private val binding: FragmentSendTopicMomentBinding) : Function1<View, Unit> {
    /**
     * The clicked view is ignored, so the same instance can serve any trigger view.
     */
    fun hidePptThumb(bind: View) {
        binding.clPptThumb.gone()
    }

    override fun invoke(view: View) = hidePptThumb(view)
}
