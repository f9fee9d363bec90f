/*
 * Turns each Boolean from a flow into a rename prompt prefilled with the first selected file's
 * name, and false does nothing. A confirmed non-empty name goes to the fragment's renameFile, and
 * an empty one only shows a toast. Cancelling also clears the selection in the fragment and the
 * adapter and redraws the list.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.common.dialog.DialogType
import com.dalrarix.common.dialog.EditDialog
import kotlinx.coroutines.flow.FlowCollector
import toast.ToastUtils

/**
 * 显示重命名弹窗的收集器
 * 负责监听是否显示重命名弹窗，并显示重命名编辑对话框
 */
class RenameDialogCollector(
    private val fragment: KnowledgeBaseFragment
) : FlowCollector<Boolean> {

    // 收集 Flow 发射的新值（Boolean 类型：是否显示重命名弹窗）
    override suspend fun emit(value: Boolean) {
        showRenameDialog(value)
    }

    /**
     * 当 value 为 true 时，创建并显示重命名编辑对话框
     */
    private suspend fun showRenameDialog(value: Boolean) {
        if (value) {
            // The dialog reads fileContents[0] below, so at least one file must be selected when
            // true arrives or the index throws; a detached fragment with no activity gets no
            // dialog.
            val context = fragment.activity ?: return
            // 创建重命名编辑弹窗
            EditDialog(context, DialogType.UploadUrl)
                .setTitle("重命名")
                .setHint("请输入新的文件名")
                // 使用当前选中项（第一个）的文件名作为默认值
                .setMessage(fragment.fileContents[0].fileName)
                // 确认回调：校验输入并触发重命名
                .setOnConfirm { dialog, content ->
                    if (content.isNotEmpty()) {
                        // 调用外部类的重命名触发方法
                        fragment.renameFile(content)
                    } else {
                        ToastUtils.show("请输入新的文件名")
                    }
                    dialog?.dismiss()
                }
                // 取消回调：清空选中状态
                .setOnCancel { dialog ->
                    // 清空适配器选中缓存
                    fragment.adapter.selectedFiles.clear()
                    // 清空文件内容列表
                    fragment.fileContents = ArrayList()
                    // 刷新列表
                    fragment.adapter.notifyDataSetChanged()
                    dialog?.dismiss()
                }
                .build()
                .show()
        }
    }
}
