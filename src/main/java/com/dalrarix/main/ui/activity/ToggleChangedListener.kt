package com.dalrarix.main.ui.activity

/**
 * Turns PDF highlights on or off for currentPage2 when the toggle changes.
 */
class ToggleChangedListener(private val activity: MetaPdfActivity) : (Boolean) -> Unit {
    override fun invoke(isChecked: Boolean) {
        if (isChecked) {
            // An empty replay cache gives null here, which falls through to a new query.
            val highlight0 = activity.mViewModel.highlightStates.replayCache.getOrNull(0)
            if (!highlight0.isNullOrEmpty()) {
                activity.mBinding.pdfView.showHighlight(highlight0, activity.currentPage2)
            } else {
                // A blank title is turned into null so that the query receives either a real title
                // or no title.
                if (activity.docTitle.isNullOrEmpty()) activity.docTitle = null
                activity.mViewModel.queryPdfHighlight(activity.pageLabel,
                    activity.originIndex, activity.mBinding.pdfView.getCurrentPageText(activity.currentPage2),
                    activity.docTitle
                )
            }
        } else {
            // Unchecking only clears the highlights on the view; the cached highlight states stay
            // untouched.
            activity.mBinding.pdfView.clearHighlight()
        }
    }
}
