/*
 * Shows a code item as a bottom sheet 65% of the screen high. The code is wrapped in a Markdown
 * fence and rendered in the web view, with the code's result shown below it on a rounded
 * background. `fenceFor` picks a fence length that the code itself cannot close early.
 */
package com.dalrarix.main.ui.dialog

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import androidx.fragment.app.FragmentActivity
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.ColorIds
import com.dalrarix.main.databinding.DialogSearchCodeBinding
import com.dalrarix.network.bean.CodeItem
import theme.ThemeManager
import drawable.DrawableBuilder

/**
 * Search 对话框
 */
class SearchCodeDialog(activity: FragmentActivity, val item: CodeItem) : BaseDialogBuilder.Builder<SearchCodeDialog>(activity) {
    val binding = DialogSearchCodeBinding.inflate(LayoutInflater.from(activity))
    init {
        setContentView(binding.root)
        setWidth(-1)
        // On a 2000 px tall screen this gives 1300 px.
        setHeight((ThemeManager.getScreenHeight() * 0.65f).toInt())
        setGravity( Gravity.BOTTOM)
        setAnimStyle(BaseDialog.AnimeStyle.bottom())
        setupContent()

    }
    @SuppressLint("SetJavaScriptEnabled")
    fun setupContent() = binding.apply{
        ivClose.setOnThrottledClick { dismiss() }

        // 使用MarkdownView组件显示代码
        binding.wvContent.setBackgroundColor(Color.TRANSPARENT)
        wvContent.settings.apply {
            javaScriptEnabled = true

        }
        val fence = fenceFor("${item.code}")
        wvContent.loadMarkdown("$fence\n${item.code}\n$fence")
        tvResult.background = DrawableBuilder.createRoundedDrawable(ResourceUtils2.getColor(ColorIds.codeResultBackground), radius = dp(10))
        tvResult.text = item.code_result
    }

    private fun fenceFor(code: String): String {
        // The fence must be longer than any backtick run in the code. Code with no backticks gets
        // three; code containing four backticks in a row gets five.
        val longest = Regex("`+").findAll(code).maxOfOrNull { it.value.length } ?: 0
        return "`".repeat(maxOf(3, longest + 1))
    }
}
