/*
 * Shows a bottom sheet with three think-folding choices, stored as 0, 1 or 2 in
 * `AppPreferences.thinkFoldingType`. On creation it reapplies the stored choice silently, which
 * only restores the highlight. A click saves the choice, moves the highlight, passes the index to
 * `onSelect`, and closes the sheet. `selectOption` is the single path for both cases, and it
 * relies on `highlightSelected` to keep exactly one option marked.
 */
package com.dalrarix.main.ui.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.databinding.DialogThinkFoldingBinding
import res.ColorRes

class ThinkFoldingDialog(act: FragmentActivity, val onSelect:((Int)->Unit)?) : BaseDialogBuilder.Builder<ThinkFoldingDialog>(act) {
    val binding = DialogThinkFoldingBinding.inflate(LayoutInflater.from(act))
    init {
        setContentView(binding.root)
        setWidth(-1)
        setHeight(-2)
        setGravity( Gravity.BOTTOM)
        setAnimStyle(BaseDialog.AnimeStyle.bottom())
        setupClicks()
    }

    fun setupClicks() = binding.apply {
        clFold.setOnThrottledClick { selectOption(0) }
        clFoldLater.setOnThrottledClick { selectOption(1) }
        clExpand.setOnThrottledClick { selectOption(2) }
        // 初始化选中状态
        val lastType = AppPreferences.thinkFoldingType
        // The silent call also writes the stored value back unchanged.
        selectOption(lastType, true) // 初始化时不回调也不关闭
    }

    /**
     * Exactly one label gets the selected color, and only the matching icon stays visible; the
     * others are gone rather than invisible.
     */
    fun highlightSelected(selectedText: TextView, selectedIcon: View) = binding.apply {
        listOf(binding.tvFold, binding.tvFoldLater, binding.tvExpand).forEach {
            it.setTextColor(ResourceUtils2.getColor(
                if (it == selectedText) ColorRes.selectedText else ColorRes.normalText))
        }
        listOf(binding.ivFold, binding.ivFoldLater, binding.ivExpand).forEach {
            it.setVisibleOrGone(it == selectedIcon)

        }
    }

    fun selectOption(i: Int, silent: Boolean = false) = binding.apply {
        AppPreferences.thinkFoldingType = i
        // Any value other than 1 or 2 highlights the fold option. A stored 5, for example, shows
        // fold selected while 5 stays saved.
        when (i) {
            1 -> highlightSelected(binding.tvFoldLater, binding.ivFoldLater)
            2 -> highlightSelected(binding.tvExpand, binding.ivExpand)
            else -> highlightSelected(binding.tvFold, binding.ivFold)
        }

        if (!silent) {
            // The callback runs before the dismiss, and a null callback just closes the sheet.
            onSelect?.invoke(i)
            dismiss()
        }
    }
}
