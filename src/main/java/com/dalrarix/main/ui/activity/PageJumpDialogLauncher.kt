package com.dalrarix.main.ui.activity

import com.dalrarix.main.ui.dialog.PageJumpDialog

fun showPageJumpDialog(activity: MetaPdfActivity) {
    // The dialog gets a one-based current page and the total page count.
    PageJumpDialog(activity,
        activity.mBinding.pdfView.currentPageIndex + 1,
        activity.mBinding.pdfView.pageCount,
        JumpToPageAction(activity)
    ).show()
}
