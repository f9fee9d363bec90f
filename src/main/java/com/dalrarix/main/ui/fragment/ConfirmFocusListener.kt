package com.dalrarix.main.ui.fragment

import android.view.View
import com.dalrarix.user.databinding.ActivityChangeInfoBinding
import com.dalrarix.user.info.ChangeInfoActivity

/**
 * A password field of the change-info page: its clear button shows only while the field has focus
 * and text. Step 0 is the new-password field, any other step the confirmation field.
 */
class ConfirmFocusListener(
    private val step: Int,
    private val binding: ActivityChangeInfoBinding,
    private val activity: ChangeInfoActivity,
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (activity.isFinishing) return
        val input = if (step == 0) binding.vPasswordInput else binding.vPasswordConfirm
        input.groupClear.visibility =
            if (hasFocus && !input.etInput.text.isNullOrEmpty()) View.VISIBLE else View.GONE
    }
}
