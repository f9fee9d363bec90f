/*
 * Builds a full-width bottom sheet of article actions from a view-binding layout and wires each
 * row to a callback supplied by the caller. Every action row dismisses the sheet first and then
 * runs its callback, so anything the callback opens appears after this sheet is gone; the cancel
 * row only dismisses. isTop only changes the top row's label, while showChangeTitle and showDelete
 * hide their rows entirely.
 */
package com.dalrarix.main.ui.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.setOnClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.main.databinding.DialogNewArticleChooseBinding

class NewArticleChooseDialog(
    activity: FragmentActivity,
    isTop: Boolean,
    showDelete: Boolean,
    showChangeTitle: Boolean,
    onClickTop: () -> Unit,
    onClickCopyTo: () -> Unit,
    onClickDelete: () -> Unit,
    onClickChangeTitle: () -> Unit
) : BaseDialogBuilder.Builder<NewArticleChooseDialog>(activity) {
    private val binding = DialogNewArticleChooseBinding.inflate(LayoutInflater.from(context))

    init {
        setContentView(binding.root)
        setWidth(WindowManager.LayoutParams.MATCH_PARENT)
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
        setGravity(Gravity.BOTTOM)
        setAnimations(BaseDialog.Animations.defaultAnimations())
        // 置顶/取消置顶
        binding.tvTop.text = if (isTop) "取消置顶" else "置顶"
        setOnClick(binding.tvTop) {
            // 置顶
            dismiss()
            onClickTop()
        }
        // 复制到
        setOnClick(binding.tvCopyTo) {
            dismiss()
            onClickCopyTo()
        }
        // 改名
        setOnClick(binding.tvChangeTitle) {
            dismiss()
            onClickChangeTitle()
        }
        setVisibleOrGone(binding.tvChangeTitle, showChangeTitle)
        // 删除
        setVisibleOrGone(binding.tvDelete, showDelete)
        setOnClick(binding.tvDelete) {
            dismiss()
            onClickDelete()
        }
        // 取消
        setOnClick(binding.tvCancel) {
            dismiss()
        }
    }
}
