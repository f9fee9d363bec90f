/*
 * Shows a centred dialog for creating or editing a link name and URL, with the title chosen by
 * whether a name was passed in. Two text watchers keep the urlName and url fields in step with the
 * inputs, storing trimmed text, and enable the confirm button only when both are non-empty.
 * Confirm hands the stored trimmed pair to onConfirm and closes; cancel just closes.
 */
package com.dalrarix.main.ui.dialog

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.main.databinding.DialogEditUrlBinding
import com.dalrarix.main.editor.EditorActivity
import theme.ThemeManager

class EditUrlDialog(
    activity: EditorActivity,
    private var urlName: String,
    private var url: String,
    private val onConfirm: ((String, String) -> Unit)?
) : BaseDialogBuilder.Builder<EditUrlDialog>(activity) {
    private val binding = DialogEditUrlBinding.inflate(LayoutInflater.from(context))

    init {
        setContentView(binding.root)
        // Eighty percent of screen width, so a 1080 px screen gives 864 px.
        setWidth((ThemeManager.getScreenWidth() * 0.8f).toInt())
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        setWindowAnimations(android.R.style.Animation_Toast)

        binding.apply {
            // An empty starting name shows the new-link title; otherwise the edit title.
            tvTitle.text = if (urlName.isEmpty()) "新建链接" else "编辑链接"
            etName.setText(urlName)
            etName.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    // Text is trimmed before it is stored, so "  a  " becomes "a" and
                    // whitespace-only input counts as empty.
                    urlName = s?.trim()?.toString() ?: ""
                    // Both fields are checked on every edit, so clearing either one disables
                    // confirm.
                    tvConfirm.isEnabled = url.isNotEmpty() && urlName.isNotEmpty()
                }
            })
            etDescription.setText(url)
            etDescription.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    url = s?.trim()?.toString() ?: ""
                    tvConfirm.isEnabled = url.isNotEmpty() && urlName.isNotEmpty()
                }
            })
            tvCancel.setOnThrottledClick {
                dismiss()
            }
            tvConfirm.setOnThrottledClick {
                // Passes the stored trimmed values, not the raw input text.
                onConfirm?.invoke(urlName, url)
                dismiss()
            }
        }
    }
}
