/*
 * Suspends 300 ms, then writes the given text into the description view. If the calling coroutine
 * is cancelled first, the write is skipped.
 */
package com.dalrarix.main.ui.activity

import kotlinx.coroutines.delay

class DescriptionDelayedSetter(
    private val binding: com.dalrarix.main.databinding.ActivityTopicInfoBinding,
    private val desc: String
) {
    suspend operator fun invoke() {
        delay(300)
        binding.tvDescription.setText(desc)
    }
}
