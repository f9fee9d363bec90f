/*
 * Callback that, when invoked, runs the activity's onDownloadClick handler.
 */
package com.dalrarix.main.ui.activity

internal class StopGeneratingCallback(private val activity: GeneratePptActivity) : () -> Unit {
    override fun invoke() {
        activity.onDownloadClick()
    }
}
