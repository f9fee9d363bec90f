/*
 * Handles the answer to a confirm prompt: when confirmed and the fragment is attached, it shows
 * HomeSettingDialog with argument 2, and InputDialogLauncher receives its result.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.main.ui.dialog.HomeSettingDialog

class ConfirmDialogCallback(private val fragment: SearchInfoFragment) : (Boolean) -> Unit {
    override fun invoke(confirmed: Boolean) {
        if (!confirmed) return
        val act = fragment.activity ?: return
        val dialog = HomeSettingDialog(act, 2, resultCallback = InputDialogLauncher(act, fragment))
        dialog.show()
    }
}
