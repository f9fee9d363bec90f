/*
 * Hides the AI guide overlay on click and stores a false "hasClickAi" value, and invoke lets the
 * handler serve as a (View) -> Unit listener.
 */
package com.dalrarix.main.ui

import android.view.View
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.main.databinding.ActivityMainNewBinding

/**
 * Handles clicks on the AI guide overlay.
 */
internal class AiGuideClickHandler(private val binding: ActivityMainNewBinding) : (View) -> Unit {

    fun onAiGuideViewClicked(v: View) {
        MmkvStore.instance.put("hasClickAi", false)
        binding.transView.gone()
        binding.dclLearn.gone()
    }

    override fun invoke(view: View) { onAiGuideViewClicked(view) }
}
