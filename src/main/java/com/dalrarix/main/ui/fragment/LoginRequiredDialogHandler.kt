/*
 * Shows HomeSettingDialog when called with true and does nothing when called with false.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.main.ui.dialog.HomeSettingDialog

class LoginRequiredDialogHandler(private val fragment: MainFragment) : kotlin.Function1<Boolean, Unit> {

    fun showDialogOnTrue(required: Boolean) {
        if (required) {
            // A detached fragment has a null activity, so the function returns without showing the
            // dialog.
            HomeSettingDialog(fragment.activity ?: return).show()
        }
    }

    override fun invoke(required: Boolean) = showDialogOnTrue(required)
}
