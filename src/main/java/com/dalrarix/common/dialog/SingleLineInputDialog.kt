/*
 * Shows a centred dialog with one text field and passes its trimmed text to onConfirm when the
 * user confirms. Init sizes the window and calls setupViews, which styles the views and adds a
 * text watcher that keeps the confirm button and the clear icon in step with the field.
 */
package com.dalrarix.common.dialog

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import colors.ColorTools
import com.dalrarix.common.databinding.DialogSingleLineInputBinding
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.setOnClickWithDelay
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.showKeyboardDelayed
import com.dalrarix.framework.utils.ResourceUtils2
import drawable.DrawableBuilder as ShapeDrawables
import res.ColorRes as ThemeColors
import res.ColorRes as AppColors
import theme.ThemeManager
import kotlin.math.min

class SingleLineInputDialog(
    activity: FragmentActivity,
    private val title: String,
    private val content: String = "",
    private val hint: String = "",
    private val maxLength: Int = -1,
    private val showClear: Boolean = false,
    cancelable: Boolean = true,
    private val showKeyboard: Boolean = true,
    private val onConfirm: (String) -> Unit
) : BaseDialog.Builder<SingleLineInputDialog>(activity) {

    private val binding = DialogSingleLineInputBinding.inflate(LayoutInflater.from(activity))

    init {
        setContentView(binding.root)
        val ww = ThemeManager.screenWidth()
        // Width is the smaller of 335 dp and 85% of the screen width: on a 1080 px screen, 85% is
        // 918 px, so 918 wins whenever dp(335) is larger.
        setWidth(min(dp(335), (ww * 0.85f).toInt()))
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        setGravity(Gravity.CENTER)
        setCancelable(cancelable)
        setupViews()
    }

    fun setupViews(): DialogSingleLineInputBinding = binding.apply {
        root.background = ShapeDrawables.roundRect(ResourceUtils2.getColor(ThemeColors.dialogBackground), dp(10))
        clInput.background = ShapeDrawables.roundRect(ColorTools.withAlpha(ResourceUtils2.getColor(AppColors.inputBackground), 128), dp(20))
        tvTitle.text = title
        // The watcher is added before the preset content is set below, so that text also goes
        // through it and sets the starting button state.
        etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The text is trimmed first, so text made only of spaces counts as empty and
                // leaves confirm dimmed and unclickable.
                val content = s?.trim()?.toString() ?: ""
                tvConfirm.alpha = if (content.isEmpty()) 0.4f else 1f
                tvConfirm.isClickable = content.isNotEmpty()
                ivClear.setVisibleOrGone(showClear && content.isNotEmpty())
            }
        })
        etContent.setText(content)
        etContent.hint = hint
        // A maxLength of zero or less, including the default -1, leaves the field without a length
        // filter.
        if (maxLength > 0) {
            etContent.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength)))
        }
        if (showKeyboard) etContent.showKeyboardDelayed()
        // Clearing the field goes through the watcher, which then disables confirm and hides this
        // icon.
        ivClear.setOnClickWithDelay {
            etContent.setText("")
        }
        tvCancel.setOnClickWithDelay {
            dismiss()
        }
        tvConfirm.setOnClickWithDelay {
            // This re-checks the text so an empty trimmed value never reaches onConfirm; the
            // callback runs before dismiss.
            val content = etContent.text?.trim()?.toString() ?: ""
            if (content.isNotEmpty()) {
                onConfirm(content)
                dismiss()
            }
        }
    }
}
