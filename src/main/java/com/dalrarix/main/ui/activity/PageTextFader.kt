/*
 * Makes the page label fully visible, waits two seconds, then fades it to transparent if the given
 * scope is still active.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.main.databinding.ActivityGeneratePptBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class PageTextFader(
    private val binding: ActivityGeneratePptBinding
) {

    suspend fun fade(scope: CoroutineScope) {
        binding.tvPage.alpha = 1f
        delay(2000)
        if (scope.isActive) {
            binding.tvPage.animate().alpha(0f)
        }
    }
}
