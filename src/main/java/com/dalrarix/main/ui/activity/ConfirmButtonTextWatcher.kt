/*
 * Watches text edits and, after each change, resizes etPassword and toggles tvConfirm, so the
 * confirm button tracks whether any text is present.
 */
package com.dalrarix.main.ui.activity

import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import com.dalrarix.main.databinding.ActivityTopicManageBinding

// 确认按钮文本监听器类
internal class ConfirmButtonTextWatcher(private val binding: ActivityTopicManageBinding) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // 空实现
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // 空实现
    }

    /**
     * Only the final text matters: null or empty text gives 12dp text and a disabled button, while
     * a single character is enough for 16dp text and an enabled button.
     */
    override fun afterTextChanged(editable: Editable?) {
        binding.etPassword.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            if (editable.isNullOrEmpty()) 12f else 16f
        )

        binding.tvConfirm.setEnabled(
            editable != null && editable.isNotEmpty()
        )
    }
}
