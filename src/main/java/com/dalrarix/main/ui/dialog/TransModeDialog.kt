/*
 * A bottom-anchored, full-width dialog lets the user pick one of three translation modes. The mode
 * passed in is highlighted. Any value other than `MODE_EN_CN` or `MODE_CN_EN` highlights the
 * `MODE_CN` entry. Tapping an entry dismisses the dialog and then reports that entry's constant to
 * `onModeSelect`. The close icon only dismisses, so no callback fires.
 */
package com.dalrarix.main.ui.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.utils.ResourceUtils
import com.dalrarix.main.databinding.DialogPdfReaderTransModeBinding
import res.ColorRes

/**
 * 翻译模式选择弹窗。
 */
class TransModeDialog(
    activity: FragmentActivity,
    currentMode: Int,
    onModeSelect: (Int) -> Unit
) : BaseDialogBuilder.Builder<TransModeDialog>(activity) {

    /**
     * Inflated at construction, so the content view is ready before `init` configures the builder.
     */
    val binding = DialogPdfReaderTransModeBinding.inflate(LayoutInflater.from(activity))

    init {
        setContentView(binding.root)
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        setGravity(Gravity.BOTTOM)
        setWindowAnimations(BaseDialog.AnimStyle.bottom())

        binding.ivClose.setOnThrottledClick { dismiss() }

        // 高亮当前选中的模式
        when (currentMode) {
            MODE_EN_CN -> binding.tvEnCn
            MODE_CN_EN -> binding.tvCnEn
            else -> binding.tvCn
        }.setTextColor(ResourceUtils.getColor(ColorRes.selectedText))

        binding.tvCn.setOnThrottledClick {
            // The dialog is dismissed before the callback, so the callback runs with the dialog
            // already closing.
            dismiss()
            onModeSelect(MODE_CN)
        }
        binding.tvEnCn.setOnThrottledClick {
            dismiss()
            onModeSelect(MODE_EN_CN)
        }
        binding.tvCnEn.setOnThrottledClick {
            dismiss()
            onModeSelect(MODE_CN_EN)
        }
    }

    companion object {
        /**
         * These values are what `onModeSelect` receives and what `currentMode` is matched against.
         */
        const val MODE_CN = 1
        const val MODE_EN_CN = 2
        const val MODE_CN_EN = 3
    }
}
