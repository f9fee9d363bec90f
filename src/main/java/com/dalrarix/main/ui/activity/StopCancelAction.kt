package com.dalrarix.main.ui.activity

import android.app.Dialog

/** Letting the research go on: only the prompt closes. */
object StopCancelAction : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        dialog.dismiss()
    }
}
