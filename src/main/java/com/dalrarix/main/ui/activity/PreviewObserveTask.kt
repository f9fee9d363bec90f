/*
 * Polls the preview text's height every 300 ms while the scope is active, and scrolls its
 * ScrollView to the bottom whenever that height changes, so growing text stays in view.
 */
package com.dalrarix.main.ui.activity

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import android.widget.ScrollView
import com.dalrarix.main.databinding.ActivityVoiceAnswerBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/** Keeps the live preview on its newest line as it grows. */
class PreviewObserveTask(
    private val binding: ActivityVoiceAnswerBinding,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Starts at -1, which no measured height equals, so the first pass always scrolls.
        var lastHeight = -1
        while (scope.isActive) {
            val height = binding.tvPreview.height
            if (height != lastHeight) {
                lastHeight = height
                binding.slPreview.fullScroll(ScrollView.FOCUS_DOWN)
            }
            delay(300)
        }
    }
}
