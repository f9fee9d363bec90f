/*
 * Makes the page label fully opaque, waits two seconds, then fades it out unless the scope was
 * cancelled during the wait.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.main.databinding.ActivitySearchPptBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.pageTextFade(binding: ActivitySearchPptBinding) {
    binding.tvPage.alpha = 1f
    delay(2000)
    if (isActive) {
        binding.tvPage.animate().alpha(0f)
    }
}
