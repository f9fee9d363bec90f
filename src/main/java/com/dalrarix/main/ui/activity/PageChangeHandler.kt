package com.dalrarix.main.ui.activity

class PageChangeHandler(private val activity: MetaPdfActivity) : Function1<Int, Unit> {
    override fun invoke(p1: Int) {
        // Saves the selected value as the trans mode before showing the reader page.
        activity.saveTransMode(p1)
        activity.showReaderPage()
    }
}
