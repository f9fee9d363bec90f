package com.dalrarix.main.ui.activity

import android.app.Dialog

/** Keeping the current record type: only the prompt closes. */
object RecordTypeChangeCancel : (Dialog?) -> Unit {
    override fun invoke(dialog: Dialog?) {
        dialog?.dismiss()
    }
}
