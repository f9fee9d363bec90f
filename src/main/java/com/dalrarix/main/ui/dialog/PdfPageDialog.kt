/*
 * Asks for a page number to jump to, in a dialog centred on screen. It shows the current page and
 * the total page count. A text watcher checks each edit: it enables the confirm button only for
 * numbers from 1 to totalPages and tints the field when a number is out of range. On confirm, the
 * text is parsed again and the number is passed to onConfirm.
 */
package com.dalrarix.main.ui.dialog

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.fragment.app.FragmentActivity
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.formatString
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.showKeyboardDelayed
import com.dalrarix.main.ResourceIdsLate
import com.dalrarix.main.databinding.DialogPdfPageBinding
import res.ColorRes
import theme.ThemeManager

/**
 * 跳转页面输入弹窗
 */
class PdfPageDialog(
    activity: FragmentActivity,
    val currentPage: Int,
    val totalPages: Int,
    val onConfirm: (Int) -> Unit,
) : BaseDialogBuilder.Builder<PdfPageDialog>(activity) {

    val binding = DialogPdfPageBinding.inflate(LayoutInflater.from(activity))

    init {
        setContentView(binding.root)
        // The width is 89% of the screen, truncated. For example, a 1080 px screen gives 961.2,
        // which becomes 961 px.
        setWidth((ThemeManager.screenWidth() * 0.89).toInt())
        setHeight(WRAP_CONTENT)
        setGravity(Gravity.CENTER)
        setupViews()
    }

    private fun setupViews() {
        // 显示当前页与总页数
        binding.tvPage.text = formatString(ResourceIdsLate.pdfPageIndicator, currentPage, totalPages)

        // 取消按钮
        binding.tvCancel.setOnThrottledClick {
            dismiss()
        }

        // 确定按钮
        binding.tvConfirm.setOnThrottledClick {
            // The text is trimmed before parsing, so " 12 " gives 12, while empty or non-numeric
            // text gives null and the dialog stays open. The range is not checked here; it relies
            // on the watcher having disabled the button.
            val input = binding.etPage.text?.trim()?.toString()?.toIntOrNull()
            if (input != null) {
                // The callback gets the page before the dialog closes.
                onConfirm(input)
                dismiss()
            }
        }

        // 输入框变化监听
        binding.etPage.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // With totalPages = 20: "25" disables confirm and tints the field with the error
            // colour, and "7" enables it and clears the tint. Empty text disables confirm but
            // skips the background update, so any earlier tint stays.
            override fun afterTextChanged(s: Editable?) {
                val input = binding.etPage.text?.trim()?.toString()?.toIntOrNull()
                val isValid = input != null && input in 1..totalPages

                // 更新确定按钮状态
                binding.tvConfirm.isEnabled = isValid

                // 更新输入框背景
                if (input != null) {
                    binding.etPage.setBackgroundColor(
                        if (input !in 1..totalPages) {
                            getColor(ColorRes.errorColor)
                        } else {
                            Color.TRANSPARENT
                        }
                    )
                }
            }
        })

        // 自动聚焦并弹出键盘
        binding.etPage.showKeyboardDelayed()
    }
}
