/*
 * Callback that opens the activity's search dialog.
 */
package com.dalrarix.main.ui.activity

internal class ShowSearchDialogRef(
    private val activity: BookGroupActivity,
) : () -> Unit {
    override fun invoke() {
        activity.showSearchDialog()
    }
}
