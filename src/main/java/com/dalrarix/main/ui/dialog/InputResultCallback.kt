/*
 * Applies a chosen engine type, refreshes dialog and mode state, then focuses either the custom
 * item's input or the edit text.
 */
package com.dalrarix.main.ui.dialog

import com.dalrarix.framework.utils.ResourceUtils2

internal class InputResultCallback(private val dialog: SendSearchDialog) : (String) -> Unit {
    override fun invoke(content: String) {
        dialog.setEngineType(content)
        if (dialog.customItem == null) {
            dialog.refreshDialogState()
        }
        dialog.refreshModeState()
        if (dialog.customItem != null) dialog.requestInputFocus()
        else {
            if (dialog.searchViewModelOf.searchType == "workflow") dialog.binding.editText.setText("")
            // Focus and keyboard are deferred 100 ms through the view's message queue, so they run
            // after the state refreshes above.
            dialog.binding.editText.postDelayed({ focusEditText(dialog) }, 100)
        }
    }
}

private fun focusEditText(dialog: SendSearchDialog) {
    dialog.binding.editText.requestFocus()
    ResourceUtils2.showKeyboard(dialog.binding.editText)
}
