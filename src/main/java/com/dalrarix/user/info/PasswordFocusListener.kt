package com.dalrarix.user.info

import android.view.View
import com.dalrarix.user.databinding.ActivityChangeInfoBinding

/**
 * The new-password field: its clear button shows only while the field has focus and text.
 */
class PasswordFocusListener(
    private val activity: ChangeInfoActivity,
    private val binding: ActivityChangeInfoBinding,
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (activity.isFinishing) return
        val input = binding.vPasswordInput
        input.groupClear.visibility =
            if (hasFocus && !input.etInput.text.isNullOrEmpty()) View.VISIBLE else View.GONE
    }
}
