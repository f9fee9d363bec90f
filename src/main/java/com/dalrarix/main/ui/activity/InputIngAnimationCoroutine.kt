/*
 * Moves the ivInputIng animation to its end by setting progress to 1.0.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.main.databinding.ActivityVoiceAnswerBinding

internal fun completeInputIngAnimation(binding: ActivityVoiceAnswerBinding) {
    binding.ivInputIng.progress = 1.0f
}
