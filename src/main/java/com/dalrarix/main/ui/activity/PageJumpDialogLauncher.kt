package com.dalrarix.main.ui.activity

import com.dalrarix.main.ui.dialog.PdfPageDialog

/**
 * Opens the page dialog with a 1-based current page (index 0 shows 1) and the total page count.
 */
fun showPageJumpDialog(activity: MetaPdfActivity) {
    PdfPageDialog(activity,
        activity.mBinding.pdfView.currentPageIndex + 1,
        activity.mBinding.pdfView.pageCount,
        JumpToPageAction(activity)
    ).show()
}
