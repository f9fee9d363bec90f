/*
 * Callback that opens the activity's choose dialog.
 */
package com.dalrarix.main.ui.activity

internal class ShowChooseDialogRef(
    private val activity: BookGroupActivity,
) : () -> Unit {
    override fun invoke() {
        activity.showChooseDialog()
    }
}
