package com.dalrarix.main.utils

/**
 * Answer output forms on the chat screen's tabs: tab 0 shows the plain text, tab 1 the beautified
 * (themed) page. An answer with a non-empty output theme was rendered beautified.
 */
object OutputThemeHelper {
    /**
     * Whether reselecting tab [position] must render the last answer again because its form
     * (from [outputTheme]; null when there is no answer) differs from the tab's.
     */
    fun shouldRefresh(position: Int?, outputTheme: String?): Boolean = when (position) {
        0 -> !outputTheme.isNullOrEmpty()
        1 -> outputTheme.isNullOrEmpty()
        else -> false
    }
}
