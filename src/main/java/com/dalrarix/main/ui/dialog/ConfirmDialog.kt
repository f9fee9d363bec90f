/*
 * Shows a full-width sheet at the bottom of the screen for confirming a delete. It reuses the
 * new-article option layout and hides three of its rows, so only the delete and cancel rows stay
 * visible. Both visible rows close the sheet.
 */
package com.dalrarix.main.ui.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.fragment.app.FragmentActivity
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.main.databinding.DialogNewArticleChooseBinding

class ConfirmDialog(
    activity: FragmentActivity,
    onClickDelete: (() -> Unit),
) : BaseDialogBuilder.Builder<NewArticleChooseDialog>(activity) {
    val binding = DialogNewArticleChooseBinding.inflate(LayoutInflater.from(context))

    init {
        setContentView(binding.root)
        setWidth(MATCH_PARENT)
        setHeight(WRAP_CONTENT)
        setGravity(Gravity.BOTTOM)
        setWindowAnimations(BaseDialog.AnimAction.defaultAnimations())

        // The layout is shared, so these rows have to be hidden here or they would show up in the
        // delete prompt.
        binding.tvChangeTitle.gone()
        binding.tvCopyTo.gone()
        binding.tvTop.gone()

        // The sheet is dismissed before the callback runs, so any UI the callback opens does not
        // appear under this sheet.
        binding.tvDelete.setOnThrottledClick {
            dismiss()
            onClickDelete()
        }
        binding.tvCancel.setOnThrottledClick { dismiss() }
    }
}
