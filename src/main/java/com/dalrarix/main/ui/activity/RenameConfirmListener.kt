package com.dalrarix.main.ui.activity

internal class RenameConfirmListener(private val activity: MetaPdfActivity) : (String) -> Unit {
    override fun invoke(p1: String) {
        onRenameConfirmed(p1)
    }

    private fun onRenameConfirmed(newName: String) {
        // An unchanged name is ignored, so no rename is requested.
        if (newName != activity.pdfProtocol.title) {
            activity.renameBook(newName)
        }
    }
}
