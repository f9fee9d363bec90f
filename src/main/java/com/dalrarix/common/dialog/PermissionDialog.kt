/*
 * Builds a full-width, bottom-gravity dialog showing a title and message with a cancel and a
 * confirm label, the labels defaulting to 取消 and 好的. All setup runs in the initializer, so the
 * texts and click handlers are fixed once the builder is constructed.
 */
package com.dalrarix.common.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.dalrarix.common.databinding.DialogPermissionBinding
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.setOnThrottledClick

class PermissionDialog(
    activity: FragmentActivity,
    val title: String,
    val content: String,
    val cancelText: String = "取消", // 默认值
    val confirmText: String = "好的", // 默认值
    val cancelCallback: (() -> Unit)? = null, // 可选
    val confirmCallback: (() -> Unit)? = null // 可选
) : BaseDialogBuilder.Builder<PermissionDialog>(activity) {
    private val binding = DialogPermissionBinding.inflate(LayoutInflater.from(context))
    init {
        setContentView(binding.root)
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        setGravity(Gravity.BOTTOM)
        setBackground(BaseDialog.defaultBackground())
        binding.apply {
            tvTitle.text = title
            tvContent.text = content
            tvCancel.text = cancelText
            tvConfirm.text = confirmText
            // dismiss() is called before the callback. With a null callback, a tap on either label
            // only dismisses the dialog.
            tvCancel.setOnThrottledClick{
                dismiss()
                cancelCallback?.invoke()
            }
            tvConfirm.setOnThrottledClick {
                dismiss()
                confirmCallback?.invoke()
            }
        }
    }

}
