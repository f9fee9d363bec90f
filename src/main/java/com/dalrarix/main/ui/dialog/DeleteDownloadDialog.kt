/*
 * Builds a centered confirmation dialog for deleting a download, with a message, an optional title
 * and a checkbox that chooses whether the file is deleted too. Confirm passes the checkbox state
 * to onConfirm and then dismisses, while cancel only dismisses.
 */
package com.dalrarix.main.ui.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.main.databinding.DialogDeleteDownloadBinding
import theme.ThemeManager

class DeleteDownloadDialog(
    context: Context,
    private val onConfirm: (deleteFile: Boolean) -> Unit,
) : BaseDialog.Builder<DeleteDownloadDialog>(context) {
    /**
     * Declared before the init block, so the layout is already inflated when init installs it as
     * content and attaches listeners, and the setters below can run before the dialog is shown.
     */
    private val binding = DialogDeleteDownloadBinding.inflate(LayoutInflater.from(context))

    init {
        setContentView(binding.root)
        // Uses 80% of the screen width, e.g. a 1080 px screen gives 864 px.
        setWidth((ThemeManager.screenWidth() * 0.8).toInt())
        setGravity(Gravity.CENTER)
        bindClickListeners()
    }

    fun setMessage(message: String): DeleteDownloadDialog {
        binding.tvMessage.text = message
        return this
    }

    fun setTitle(title: String): DeleteDownloadDialog {
        binding.tvTitle.text = title
        // The title view is shown only once a title is set.
        binding.tvTitle.visibility = View.VISIBLE
        return this
    }

    fun bindClickListeners() {
        binding.tvCancel.setOnClickListener {
            dismiss()
        }

        binding.tvConfirm.setOnClickListener {
            val deleteFile = binding.cbDeleteFile.isChecked
            onConfirm(deleteFile)
            dismiss()
        }

        // Tapping the label flips the checkbox, so either control changes the value that confirm
        // reads.
        binding.tvToggleCheckbox.setOnClickListener {
            binding.cbDeleteFile.isChecked = !binding.cbDeleteFile.isChecked
        }
    }
}
