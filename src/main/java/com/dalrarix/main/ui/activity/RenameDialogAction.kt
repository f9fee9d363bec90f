/*
 * Opens BookRenameDialog with the current title and wires MoreClickAction and
 * RenameConfirmListener as its callbacks, so confirming sends the new name to renameBook.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.main.ui.dialog.BookRenameDialog

internal class RenameDialogAction(private val activity: MetaPdfActivity) : () -> Unit {
    override fun invoke() {
        showRenameDialog()
    }

    private fun showRenameDialog() {
        BookRenameDialog(
            activity,
            activity.pdfProtocol.title,
            MoreClickAction(activity),
            onConfirmClick = RenameConfirmListener(activity)
        ).show()
    }
}
