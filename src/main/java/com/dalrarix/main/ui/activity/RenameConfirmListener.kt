/*
 * Takes the confirmed name from the rename dialog and renames the book only when it differs from
 * the current title.
 */
package com.dalrarix.main.ui.activity

internal class RenameConfirmListener(private val activity: MetaPdfActivity) : (String) -> Unit {
    override fun invoke(newName: String) {
        onRenameConfirmed(newName)
    }

    private fun onRenameConfirmed(newName: String) {
        if (newName != activity.pdfProtocol.title) {
            activity.renameBook(newName)
        }
    }
}
