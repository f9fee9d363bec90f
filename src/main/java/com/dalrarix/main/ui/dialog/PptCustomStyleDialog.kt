/*
 * Shows a bottom-sheet dialog where the user edits a piece of text and sends it through onSend.
 * When darkMode is true the constructor swaps the background, text, hint, title, icon and divider
 * colours before any content is set. A text watcher copies every edit into content and enables or
 * dims the send button depending on whether it is empty. Sending passes the current content to
 * onSend and closes the dialog; the back icon closes without sending.
 */
package com.dalrarix.main.ui.dialog

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.setDebouncedTextChange
import com.dalrarix.framework.ext.setImageTint
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.ColorIds
import com.dalrarix.main.databinding.DialogPptCustomStyleBinding
import me.AdaptiveColors
import me.AppColors

class PptCustomStyleDialog(
    activity: FragmentActivity,
    private var content: String,
    private val darkMode: Boolean = false,
    private val onSend: ((content: String) -> Unit)? = null
) : BaseDialogBuilder.Builder<PptCustomStyleDialog>(activity) {
    private val binding = DialogPptCustomStyleBinding.inflate(LayoutInflater.from(context))

    init {
        setContentView(binding.root)
        setWidth(WindowManager.LayoutParams.MATCH_PARENT)
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
        setGravity(Gravity.BOTTOM)
        setWindowAnimations(BaseDialog.getAnimationStyle())

        // Only dark mode changes colours here; otherwise the layout's own colours are used.
        if (darkMode) {
            binding.root.background = ResourceUtils2.colorDrawable(AdaptiveColors.darkDialogBackground)
            binding.etText.setTextColor(ResourceUtils2.getColor(AppColors.darkText))
            binding.etText.setHintTextColor(Color.parseColor("#4b5866"))
            binding.tvTitle.setTextColor(ResourceUtils2.getColor(ColorIds.darkTitleText))
            binding.ivBack.setImageTint(ResourceUtils2.getColor(ColorIds.darkTitleText))
            binding.viewLine.setBackgroundColor(Color.parseColor("#344054"))
        }

        // setText runs before the watcher below is attached, so the send button's enabled state
        // and alpha are first set by the user's first edit.
        binding.etText.setText(content)
        binding.etText.setDebouncedTextChange(200L)
        binding.etText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                // Stored untrimmed, so whitespace-only text still counts as non-empty and enables
                // send.
                content = editable.toString()
                // Empty text disables send and draws it at half opacity; any other text restores
                // it to full opacity.
                if (content.isEmpty()) {
                    binding.ivSend.isEnabled = false
                    binding.ivSend.alpha = 0.5f
                } else {
                    binding.ivSend.isEnabled = true
                    binding.ivSend.alpha = 1.0f
                }
            }
        })
        binding.ivBack.setOnThrottledClick {
            dismiss()
        }
        binding.ivSend.setOnThrottledClick {
            // Sends the latest text from the watcher, then closes the dialog.
            onSend?.invoke(content)
            dismiss()
        }
    }
}
