/*
 * Bottom-anchored, full-width menu dialog with rename, delete and cancel rows. Rename reports 0
 * and delete reports 1 through onItemClick, then the dialog closes. Cancel closes it without
 * calling the callback.
 */
package com.dalrarix.main.ui.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.main.databinding.DialogBookGroupMoreBinding

class BookGroupMoreDialog(
    activity: FragmentActivity,
    private val onItemClick: (type: Int) -> Unit
) :
    BaseDialogBuilder.Builder<BookGroupMoreDialog>(activity) {
    /**
     * Inflated from the activity when the dialog is built, so the views exist before init sets
     * them as content and attaches listeners.
     */
    private val binding: DialogBookGroupMoreBinding =
        DialogBookGroupMoreBinding.inflate(LayoutInflater.from(activity))

    init {
        setContentView(binding.root)

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        // The shared window animation plus bottom gravity makes the dialog slide in as a sheet.
        setWindowAnimations(BaseDialog.AnimStyle.windowAnimation())
        setGravity(Gravity.BOTTOM)

        bindClicks()
    }

    /**
     * Each handler calls onItemClick before dismiss, so the caller sees the choice before the
     * dialog goes away. The binding is returned but the value is not used.
     */
    private fun bindClicks(): DialogBookGroupMoreBinding {
        binding.clRename.setOnThrottledClick {
            onItemClick(0)
            dismiss()
        }
        binding.clDelete.setOnThrottledClick {
            onItemClick(1)
            dismiss()
        }
        binding.tvCancel.setOnThrottledClick {
            dismiss()
        }
        return binding
    }
}
