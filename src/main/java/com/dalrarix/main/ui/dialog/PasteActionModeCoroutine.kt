/*
 * Starts a floating action mode on the web input with the given callback.
 */
package com.dalrarix.main.ui.dialog

internal fun pasteActionModeCoroutine(dialog: SendSearchDialog, callback: PasteActionModeCallback) {
    dialog.binding.wvInput.startActionMode(callback, android.view.ActionMode.TYPE_FLOATING)
}
