/*
 * Saves the chosen mode through saveTransMode, then shows the reader page.
 */
package com.dalrarix.main.ui.activity

class PageChangeHandler(private val activity: MetaPdfActivity) : Function1<Int, Unit> {
    override fun invoke(mode: Int) {
        activity.saveTransMode(mode)
        activity.showReaderPage()
    }
}
