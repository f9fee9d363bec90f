package com.dalrarix.main.ui.activity

import android.app.Activity

/** Closes the page once the dialog shown over it goes away (e.g. the credit-shortage dialog). */
class FinishSelfAction(private val activity: Activity) : () -> Unit {
    override fun invoke() {
        if (!activity.isFinishing) activity.finish()
    }
}
