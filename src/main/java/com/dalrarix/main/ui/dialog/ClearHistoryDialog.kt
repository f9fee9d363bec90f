/*
 * Builds a dialog that asks the user to confirm clearing history. The constructor inflates the
 * layout and wires both buttons. Each button runs its optional callback and then closes the
 * dialog.
 */
package com.dalrarix.main.ui.dialog

import android.view.LayoutInflater
import androidx.fragment.app.FragmentActivity
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.main.databinding.DialogClearHistoryBinding
import theme.ThemeManager

/**
 * 清空历史弹窗
 */
class ClearHistoryDialog(
    activity: FragmentActivity,
    private var onApply: (() -> Unit)?,
    private var onCancel: (() -> Unit)?
) : BaseDialogBuilder.Builder<ClearHistoryDialog>(activity) {

    private val binding = DialogClearHistoryBinding.inflate(LayoutInflater.from(context))

    init {
        setupViews()
    }

    private fun setupViews() {
        setContentView(binding.root)
        setWidth((ThemeManager.screenWidth() * 0.8).toInt()) // 宽度为屏幕的80%
        // -2 is WRAP_CONTENT, so the height follows the layout's content.
        setHeight(-2)
        setAnimStyle(android.R.style.Animation_Toast)
        setCancelable(true)

        // 确认按钮
        binding.tvApplyReturn.setOnThrottledClick {
            // The callback runs before dismiss. When the callback is null, the click only closes
            // the dialog.
            onApply?.invoke()
            dismiss()
        }

        // 取消按钮
        binding.tvCancel.setOnThrottledClick {
            onCancel?.invoke()
            dismiss()
        }
    }
}
