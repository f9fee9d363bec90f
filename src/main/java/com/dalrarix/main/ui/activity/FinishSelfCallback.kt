/*
 * Wraps a no-argument callback that finishes the given GeneratePptActivity when invoked.
 */
package com.dalrarix.main.ui.activity

private class FinishSelfCallback(private val activity: GeneratePptActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
