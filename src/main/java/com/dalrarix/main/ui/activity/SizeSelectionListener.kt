/*
 * Applies a chosen font size: stores it on the activity, saves it as the reader font size in
 * AppPreferences, then calls changeTheme.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.common.utils.AppPreferences

internal class SizeSelectionListener(private val activity: MetaPdfActivity) : (String) -> Unit {
    override fun invoke(size: String) {
        onSizeSelected(size)
    }

    private fun onSizeSelected(size: String) {
        activity.fontSize = size
        AppPreferences.instance.readerFontSize = activity.fontSize
        activity.changeTheme()
    }
}
