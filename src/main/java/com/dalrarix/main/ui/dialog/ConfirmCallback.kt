/*
 * On confirmation, marks the custom setting as kept, reapplies the view model's current search
 * mode and refreshes the mode display.
 */
package com.dalrarix.main.ui.dialog

internal class ConfirmCallback(private val dialog: SendSearchDialog) : () -> Unit {
    override fun invoke() {
        dialog.searchViewModelOf.setCustomKept(true)
        dialog.setSearchMode(dialog.searchViewModelOf.searchMode)
        dialog.refreshModeState()
    }
}
