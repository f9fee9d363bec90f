/*
 * Receives a translation mode value, saves it through the activity, and then switches the
 * activity's translate mode.
 */
package com.dalrarix.main.ui.activity

internal class PageSelectionListener(private val activity: MetaPdfActivity) : (Int) -> Unit {
    override fun invoke(mode: Int) {
        onPageSelected(mode)
    }

    private fun onPageSelected(mode: Int) {
        activity.saveTransMode(mode)
        activity.changeTranslateMode()
    }
}
