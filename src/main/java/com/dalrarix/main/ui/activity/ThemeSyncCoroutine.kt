/*
 * After a 100 ms delay, tells the page in the loading web view to switch theme. It runs a
 * PostMessage script carrying 'dark' or 'light', based on ThemeManager's dark-mode flag.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.main.databinding.ActivitySearchPptBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import theme.ThemeManager

internal suspend fun CoroutineScope.themeSync(activity: SearchPptActivity, binding: ActivitySearchPptBinding) {
    delay(100)
    // Skipped when the scope was cancelled or the activity was destroyed during the delay.
    if (isActive && !activity.destroyed.get()) {
        val currentTheme = when (ThemeManager.isDarkMode()) {
            true -> "dark"
            false -> "light"
        }
        binding.wvLoading.evaluateJavascript(
            "PostMessage(JSON.stringify({ action: 'change-theme', payload: { theme: '$currentTheme' } }));",
            null
        )
    }
}
