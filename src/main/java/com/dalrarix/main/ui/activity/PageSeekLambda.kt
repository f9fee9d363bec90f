/*
 * Jumps the activity's PDF view to a 1-based page number.
 */
package com.dalrarix.main.ui.activity

class PageSeekLambda(private val activity: MetaPdfActivity) : (Int) -> Unit
{
    fun scrollToPage(index : Int) {
        // Page 3 becomes index 2.
        activity.mBinding.pdfView.jumpTo(index - 1)
    }
    override fun invoke(index: Int) {
        scrollToPage(index)
    }
}
