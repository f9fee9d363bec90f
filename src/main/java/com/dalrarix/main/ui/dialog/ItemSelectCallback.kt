/*
 * Result handler passed to ViewCompanion.show: result 0 dismisses the search dialog, and any other
 * value refreshes its custom UI and reopens the keyboard.
 */
package com.dalrarix.main.ui.dialog

import com.dalrarix.framework.ext.focusAndShowKeyboardDelayed

class ItemSelectCallback(
    private val outer: SendSearchDialog,
) : (Int) -> Unit {

    override fun invoke(itemId: Int) {
        val dialog = outer
        if (itemId == 0) {
            dialog.dismiss()
        } else {
            dialog.refreshCustomUi()
            dialog.binding.editText.focusAndShowKeyboardDelayed(300L)
        }
    }
}
