package com.dalrarix.main.ui.activity

/**
 * Takes a 1-based page number, so page 1 is passed on as 0.
 */
class ScrollToPageJob(
    private val activity: MetaPdfActivity,
    private val page: Int
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = run()

    suspend fun run() {
        // Pages are 1-based, the PDF view is 0-based
        activity.mBinding.pdfView.jumpTo(page - 1)
    }
}
