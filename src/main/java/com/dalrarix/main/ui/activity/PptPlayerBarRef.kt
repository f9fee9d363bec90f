/*
 * Callback that asks the activity to show the ppt player bar if needed when it is invoked.
 */
package com.dalrarix.main.ui.activity

class PptPlayerBarRef(private val activity: MetaPdfActivity) : () -> Unit {
    fun showPptPlayerBar() {
        activity.showPptPlayerBarIfNeeded()
    }
    override fun invoke() {
        showPptPlayerBar()
    }
}
