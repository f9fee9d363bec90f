/*
 * Builds a full-width bottom dialog for editing one numbered outline entry, with the text field
 * prefilled with the given markdown. The apply control can only be clicked once the trimmed text
 * is non-empty and differs from the trimmed original. Applying passes the trimmed text to onApply
 * and then dismisses, while cancelling only dismisses. All wiring happens once, from init, through
 * setupViews.
 */
package com.dalrarix.main.ui.dialog

import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.requestFocusDelayed
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.databinding.DialogPptOutlineEditBinding
import res.ColorRes
import res.StringRes
import drawable.DrawableBuilder

class OutlineEditDialog(
    activity: FragmentActivity,
    private val index: Int,
    private val markdown: String,
    private var useAltApplyText: Boolean? = false,
    private val onApply: (String) -> Unit,
) : BaseDialogBuilder.Builder<OutlineEditDialog>(activity) {

    /**
     * Inflated without a parent view, and the init block gives its root to setContentView before
     * setting the window size, gravity and animation.
     */
    private val binding = DialogPptOutlineEditBinding.inflate(LayoutInflater.from(activity))

    init {
        setContentView(binding.root)
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        setGravity(Gravity.BOTTOM)
        setAnimStyle(BaseDialog.AnimStyle.bottom())
        setupViews()
    }

    fun setupViews(): DialogPptOutlineEditBinding {
        // 设置序号
        binding.tvIndex.text = index.toString()

        // 输入框：预置内容
        binding.etContent.setText(markdown)


        // Attached after setText, so the prefilled markdown does not trigger it and only later
        // edits do. Example: an original of "Intro " and a current text of "Intro" trim to the
        // same string, so apply stays at alpha 0.5 and cannot be clicked.
        binding.etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val trimmed = s?.toString()?.trim() ?: ""
                val enabled = trimmed.isNotEmpty() && trimmed != markdown.trim()
                binding.llApply.setAlpha(if (enabled) 1f else 0.5f)
                binding.llApply.isClickable = enabled
            }
        })


        // 取消按钮
        binding.tvCancel.background = DrawableBuilder.createCornerDrawable(
            0,
            10.dp(),
            0,
            0,
            10.dp(),
            1.dp(),
            ResourceUtils2.getColor(ColorRes.border)
        )
        binding.tvCancel.setOnThrottledClick {
            dismiss()
        }

        // 应用按钮
        val applyText = if (useAltApplyText == true) StringRes.applyAltText else StringRes.applyText
        binding.tvApply.text = ResourceUtils2.getString(applyText)
        binding.llApply.background = DrawableBuilder.createCornerDrawable(
            ResourceUtils2.getColor(ColorRes.applyButton),
            0,
            10.dp(),
            10.dp()
        )
        binding.llApply.setOnThrottledClick {
            val newContent = binding.etContent.text?.toString()?.trim()
            // At click time this checks only that the text is non-empty; the unchanged-text rule
            // is enforced only through isClickable.
            if (!newContent.isNullOrEmpty()) {
                onApply(newContent)
                dismiss()
            }
        }
        // Runs after the click listener is attached, so the apply control starts out unclickable;
        // the watcher has not run for the preset text.
        binding.llApply.isClickable = false
        binding.etContent.requestFocusDelayed()
        return binding
    }
}
