/*
 * Bottom-sheet confirmation for deleting a folder group with three actions: the delete-group row
 * reports 0 and the delete-all row reports 1 to onItemClick before closing, while cancel closes
 * without calling it. Listeners are bound once from init, after the content view is set.
 */
package com.dalrarix.main.ui.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.dalrarix.common.databinding.DialogBookGroupDeleteBinding
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.setOnThrottledClick

/**
 * 文件夹（分组）删除确认对话框
 */
class BookGroupDeleteDialog(
    activity: FragmentActivity,
    private val onItemClick: (type: Int) -> Unit
) : BaseDialogBuilder.Builder<BookGroupDeleteDialog>(activity) {

    private val binding = DialogBookGroupDeleteBinding.inflate(LayoutInflater.from(activity))

    init {
        setContentView(binding.root)
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        setGravity(Gravity.BOTTOM)
        setStyle(BaseDialog.Style.defaultStyle())

        // 监听点击事件
        bindListeners()
    }

    /**
     * Each handler invokes the callback before dismiss, so the caller receives the choice even
     * though the sheet then closes.
     */
    private fun bindListeners() = binding.apply {
        tvDeleteGroup.setOnThrottledClick {
            onItemClick.invoke(0)
            dismiss()
        }
        tvDeleteAll.setOnThrottledClick {
            onItemClick.invoke(1)
            dismiss()
        }
        tvCancel.setOnThrottledClick {
            dismiss()
        }
    }
}
