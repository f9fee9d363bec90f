/*
 * Callback that opens the activity's upload dialog through exit when invoked.
 */
package com.dalrarix.main.ui.activity

class ExitLambda(private val activity: MetaPdfActivity) : () -> Unit
{
    fun exit() {
        activity.showUploadDialog()
    }

    override fun invoke() {
        exit()
    }
}
