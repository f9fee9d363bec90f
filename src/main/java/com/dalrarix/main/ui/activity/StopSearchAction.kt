/*
 * Handles a confirmed stop: signals the stop event, emits an input reset, brings back the search,
 * bottom-search and book buttons, hides the stop button, marks the activity aborted and dismisses
 * the dialog.
 */
package com.dalrarix.main.ui.activity

import android.app.Dialog
import androidx.lifecycle.lifecycleScope
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.show
import com.dalrarix.main.databinding.ActivitySearchResultBinding
import kotlinx.coroutines.launch

/**
 * 确认停止后，恢复底部按钮，并关闭确认弹窗。
 */
internal class StopSearchAction(
    private val activity: SearchResultActivity,
    private val binding: ActivitySearchResultBinding,
) : (Dialog?) -> Unit {

    override fun invoke(dialog: Dialog?) {
        activity.mViewModel.stopSearchEvent().setValue(true)
        activity.lifecycleScope.launch {
            // The reset pair is false with empty text, emitted on the activity's lifecycle scope.
            activity.mViewModel.inputResetFlow().emit(false to "")
        }
        val bottomView = activity.mBinding.clBottomView
        bottomView.llSearch.show()
        bottomView.ivSearchBottom.show()
        bottomView.ivBook.show()
        // The stop button is hidden through the passed binding, while the other buttons use the
        // activity's binding.
        binding.clBottomView.ivStop.gone()
        activity.setAborted(true)
        // A null dialog is accepted; only the dismiss is skipped.
        dialog?.dismiss()
    }
}
