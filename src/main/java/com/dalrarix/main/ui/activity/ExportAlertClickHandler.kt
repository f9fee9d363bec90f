/*
 * Singleton click handler for the export alert that logs PPT-exportAlertClick with pass false,
 * then dismisses the dialog when one is given.
 */
package com.dalrarix.main.ui.activity

import android.app.Dialog
import com.dalrarix.network.event.trackEvent

internal object ExportAlertClickHandler : (Dialog?) -> Unit {
    private fun trackAndDismiss(alertDialog: Dialog?) {
        trackEvent("PPT-exportAlertClick", mapOf("pass" to false))
        alertDialog?.dismiss()
    }

    override fun invoke(dialog: Dialog?) {
        trackAndDismiss(dialog)
    }
}
