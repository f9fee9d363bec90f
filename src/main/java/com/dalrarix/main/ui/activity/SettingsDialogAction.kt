/*
 * Shows the reader settings dialog with the current background color and font size. It passes
 * listeners that apply and save a newly chosen color or size.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.main.ui.dialog.PdfReaderSettingDialog

internal class SettingsDialogAction(private val activity: MetaPdfActivity) : () -> Unit {
    override fun invoke() {
        showSettingsDialog()
    }

    private fun showSettingsDialog() {
        PdfReaderSettingDialog(
            activity,
            activity.bgColor,
            activity.fontSize,
            ColorSelectionListener(activity),
            SizeSelectionListener(activity)
        ).show()
    }
}
