/*
 * Shows the search bar, opens the keyboard on etTitle and sets visibleFreeze on the PDF view's
 * selection overlay.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.ext.show
import com.dalrarix.framework.ext.showKeyboard

class SearchFocusAction(private val activity: MetaPdfActivity) : Function0<Unit> {
    override fun invoke() {
        activity.mBinding.let { binding ->
            binding.searchBar.show()
            binding.etTitle.showKeyboard()
            binding.pdfView.selectionOverlay.visibleFreeze = true
        }
    }
}
