/*
 * Builds a bottom input dialog with a text field and a send icon, optionally prefilled with
 * initialText. A TextWatcher keeps the send icon enabled only while the trimmed text is non-empty.
 * The send click trims the text again, passes it to onSend and calls dismiss().
 */
package com.dalrarix.common.dialog

import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.dalrarix.common.databinding.DialogSimpleInputBinding
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setInputThrottle

class SimpleInputDialog(
    activity: FragmentActivity,
    initialText: String?,
    var onSend: ((String) -> Unit)?
) : BaseDialogBuilder.Builder<SimpleInputDialog>(activity) {

    private val binding = DialogSimpleInputBinding.inflate(LayoutInflater.from(activity))

    init {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        setBackground(BaseDialog.defaultBackground())
        setGravity(Gravity.BOTTOM)
        setCancelable(true)
        setContentView(binding.root)

        // The cursor is placed after the prefilled text. The TextWatcher is attached below, so
        // this setText does not trigger it, and the send icon's state until the first edit comes
        // from the layout.
        if (!initialText.isNullOrEmpty()) {
            binding.etText.setText(initialText)
            binding.etText.setSelection(initialText.length)
        }

        binding.etText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                // Whitespace-only text counts as empty: for example, three spaces trim to an empty
                // string, which sets the icon to half alpha and disables it.
                val input = editable?.trim()?.toString().orEmpty()
                if (input.isNotEmpty()) {
                    binding.ivSend.alpha = 1.0f
                    binding.ivSend.isEnabled = true
                    binding.ivSend.isClickable = true
                } else {
                    binding.ivSend.alpha = 0.5f
                    binding.ivSend.isEnabled = false
                    binding.ivSend.isClickable = false
                }
            }
        })
        binding.etText.setInputThrottle(300L)

        binding.ivSend.setOnThrottledClick {
            // Trimmed here as well, so onSend receives the text without surrounding spaces; for
            // example, " hi " is sent as "hi". Empty input neither calls onSend nor dismisses the
            // dialog.
            val input = binding.etText.text.toString().trim()
            if (input.isNotEmpty()) {
                this.onSend?.invoke(input)
                dismiss()
            }
        }
    }
}
