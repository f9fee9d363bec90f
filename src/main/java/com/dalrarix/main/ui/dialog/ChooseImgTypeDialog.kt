/*
 * Builds a full-width dialog pinned to the bottom of the screen that offers two choices and
 * reports the pick as an Int. The tvHas row reports 1 and the tvNoHas row reports 0, while cancel
 * closes the dialog without reporting anything.
 */
package com.dalrarix.main.ui.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.main.databinding.DialogChooseImgTypeBinding

class ChooseImgTypeDialog(activity: FragmentActivity, onClickType: ((Int) -> Unit)) :
    BaseDialogBuilder.Builder<TopicMoreDialog>(activity) {

    private val binding: DialogChooseImgTypeBinding =
        DialogChooseImgTypeBinding.inflate(LayoutInflater.from(context))

    init {
        setContentView(binding.root)
        setWidth(WindowManager.LayoutParams.MATCH_PARENT)
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
        setGravity(Gravity.BOTTOM)
        setStyle(BaseDialog.Style.defaultStyle())

        // For both choices, the dialog is dismissed before the callback runs.
        binding.tvHas.setOnThrottledClick{
            dismiss()
            onClickType(1)
        }
        binding.tvNoHas.setOnThrottledClick{
            dismiss()
            onClickType(0)
        }

        binding.tvCancel.setOnThrottledClick{
            dismiss()
        }
    }

}
