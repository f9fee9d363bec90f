/*
 * Applies a reader background choice: stores the color and dark flag on the activity, saves both
 * to AppPreferences, then repaints the background and the theme.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.common.utils.AppPreferences

internal class ColorSelectionListener(private val activity: MetaPdfActivity) : (String, Boolean) -> Unit {
    override fun invoke(first: String, second: Boolean) {
        onColorSelected(first, second)
    }

    private fun onColorSelected(color: String, isDark: Boolean) {
        activity.bgColor = color
        activity.isBgDark = isDark
        AppPreferences.instance.readerBgColor = activity.bgColor
        AppPreferences.instance.readerDarkText = activity.isBgDark
        // The repaint reads the activity fields just assigned, so it matches what was saved.
        activity.applyBackgroundTheme(activity.bgColor, activity.isBgDark)
        activity.changeTheme()
    }
}
