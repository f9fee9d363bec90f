/*
 * Dialog confirm callback that starts the export-search coroutine and closes the dialog.
 */
package com.dalrarix.main.ui.fragment

import android.app.Dialog
import androidx.lifecycle.lifecycleScope
import coroutine.launchTask

class ConfirmDialogAction(
    private val fragment: SearchInfoFragment
) : Function1<Dialog?, Unit> {

    override fun invoke(dialog: Dialog?) {
        // The coroutine runs in the fragment's lifecycle scope, and the dialog is dismissed at
        // once without waiting for it.
        fragment.lifecycleScope.launchTask { ExportSearchCoroutine(fragment) }
        dialog?.dismiss()
    }
}
