package com.dalrarix.main.ui.fragment

import com.dalrarix.main.databinding.ViewSearchInfoBinding

/**
 * Reuses flError's click handler, so retry takes the same path.
 */
class RetryErrorCallback(private val binding: ViewSearchInfoBinding) : () -> Unit {
    override fun invoke() {
        // Retry by clicking the error layout
        binding.layoutChangeMind.flError.performClick()
    }
}
