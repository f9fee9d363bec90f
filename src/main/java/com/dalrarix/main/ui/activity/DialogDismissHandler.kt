/*
 * Closes the activity's points dialog, then the passed dialog unless it is null.
 */
package com.dalrarix.main.ui.activity

import android.app.Dialog

class DialogDismissHandler(private val activity: MetaPptActivity) : (Dialog?) -> Unit {
    override fun invoke(dialog: Dialog?) {
        activity.dismissPointsDialog()
        dialog?.dismiss()
    }
}
