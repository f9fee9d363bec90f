package com.dalrarix.main.ui.activity

import android.app.Dialog

class DismissDialogAction : (Dialog?) -> Unit {
    fun dismissDialog(dialog: Dialog?){
        dialog?.dismiss()
    }
    override fun invoke(p1: Dialog?) {
        dismissDialog(p1)
    }

    companion object {
        /**
         * One shared stateless instance, exposed as a static field for Java callers.
         */
        @JvmField
        val INSTANCE = DismissDialogAction()
    }
}
