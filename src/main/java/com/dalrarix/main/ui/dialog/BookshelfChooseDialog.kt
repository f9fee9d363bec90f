/*
 * Shows a full-width sheet pinned to the bottom of the screen with three action rows and a cancel
 * row. Each action row is wired to one of the three constructor callbacks, and the dialog keeps no
 * other state.
 */
package com.dalrarix.main.ui.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.clickNoRepeat
import com.dalrarix.main.databinding.DialogBookshelfChooseBinding

class BookshelfChooseDialog(
    activity: FragmentActivity,
    onClickChoose: () -> Unit,
    onClickUpload: () -> Unit,
    onClickUploadWx: () -> Unit,
) :
    BaseDialogBuilder.Builder<BookshelfChooseDialog>(activity) {

    private val binding = DialogBookshelfChooseBinding.inflate(LayoutInflater.from(context))

    init {
        setContentView(binding.root)
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        setGravity(Gravity.BOTTOM)
        setWindowAnimations(BaseDialog.AnimStyle.defaultAnimation())
        // Each action row asks the dialog to dismiss before invoking its callback, so the callback
        // runs with this sheet already closing. The cancel row only dismisses and calls nothing.
        binding.tvSearch.clickNoRepeat {
            dismiss()
            onClickChoose.invoke()
        }
        binding.tvUpload.clickNoRepeat {
            dismiss()
            onClickUpload.invoke()
        }
        binding.tvUploadWx.clickNoRepeat {
            dismiss()
            onClickUploadWx.invoke()
        }
        binding.tvCancel.clickNoRepeat {
            dismiss()
        }
    }
}
