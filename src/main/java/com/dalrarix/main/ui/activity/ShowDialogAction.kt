/*
 * Shows TransModeDialog for the activity's current page, with a PageSelectionListener bound to the
 * activity.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.main.ui.dialog.TransModeDialog

class ShowDialogAction(private val activity: MetaPdfActivity) : Function0<Unit> {
    override fun invoke() {
        TransModeDialog(activity, activity.currentPage, PageSelectionListener(activity)).show()
    }
}
