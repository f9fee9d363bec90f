package com.dalrarix.main.ui.activity

/**
 * Dialog callback that forwards the chosen index unchanged to changePage.
 */
class JumpToPageAction(private val activity: MetaPdfActivity) : (Int) -> Unit {
    override fun invoke(index: Int) {
        activity.changePage(index)
    }
}
