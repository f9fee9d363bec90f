/*
 * Builds a full-width rename sheet at the bottom of the screen. Its field starts with the current
 * name and is capped at maxLength characters. A text watcher dims and disables confirm while the
 * trimmed text is blank. Confirm passes the trimmed name to onConfirmClick and dismisses. Cancel
 * runs the optional onCancel, then dismisses.
 */
package com.dalrarix.main.ui.dialog

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.requestFocusDelayed
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.main.databinding.DialogBookRenameBinding

/**
 * 知识库重命名弹出窗
 */
class BookRenameDialog(
    activity: FragmentActivity,
    private val originName: String,
    private val onCancel: (() -> Unit)? = null,
    private val maxLength: Int = 50,
    private val onConfirmClick: (String) -> Unit
) : BaseDialogBuilder.Builder<BookRenameDialog>(activity) {

    private val binding = DialogBookRenameBinding.inflate(LayoutInflater.from(context))

    init {
        setContentView(binding.root)
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        setGravity(Gravity.BOTTOM)
        setAnimations(BaseDialog.getAnimStyle())

        // Registered before setText below, so the initial name already sets the confirm button's
        // state.
        binding.etName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                var empty = s?.trim()?.toString() ?: ""
                binding.tvConfirm.alpha = if (empty.isEmpty()) 0.5f else 1f
                binding.tvConfirm.isEnabled = empty.isEmpty().not()
            }
        })

        // The filter is set before setText, so the starting name is capped too: a 60-character
        // originName with the default 50 keeps only its first 50 characters.
        binding.etName.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        binding.etName.setText(originName)

        binding.tvCancel.setOnThrottledClick {
            onCancel?.invoke()
            dismiss()
        }
        binding.tvConfirm.setOnThrottledClick {
            // Re-trimmed here rather than trusting the disabled state, so whitespace-only text
            // never reaches onConfirmClick and the sheet stays open.
            var newName = binding.etName.text?.trim()?.toString() ?: ""
            if (newName.isNotEmpty()) {
                onConfirmClick.invoke(newName)
                dismiss()
            }
        }

        binding.etName.requestFocusDelayed()
    }
}
