/*
 * Turns each Boolean from a flow into a create-folder prompt: true opens an EditDialog, and false
 * does nothing. A confirmed non-empty name goes to the fragment's createFolder, an empty one only
 * shows a toast, and the dialog closes either way.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.common.dialog.DialogType
import com.dalrarix.common.dialog.EditDialog
import kotlinx.coroutines.flow.FlowCollector
import toast.ToastUtils

/**
 * 显示创建文件夹对话框的收集器
 * 负责监听是否显示新建文件夹弹窗，并显示文件夹编辑对话框
 */
class CreateFolderDialogCollector(
    private val fragment: KnowledgeBaseFragment
) : FlowCollector<Boolean> {

    // 收集 Flow 发射的新值（Boolean 类型：是否显示对话框）
    override suspend fun emit(value: Boolean) {
        showCreateFolderDialog(value)
    }

    /**
     * 当 value 为 true 时，创建并显示文件夹编辑对话框
     */
    private suspend fun showCreateFolderDialog(value: Boolean) {
        if (value) {
            // Fragment.activity is null when the fragment is not attached, so no dialog is built
            // then and the signal is dropped.
            val context = fragment.activity ?: return
            EditDialog(context, DialogType.CreateFile)
                .setTitle("新建文件夹")
                .setHint("请输入文件夹名称")
                .setMessage("新建文件夹")
                .setOnConfirm { dialog, content ->
                    // 确认时：名称非空则创建文件夹，否则提示输入
                    if (content.isNotEmpty()) {
                        fragment.createFolder(content)
                    } else {
                        ToastUtils.show("请输入文件夹名称")
                    }
                    dialog?.dismiss()
                }
                .setOnCancel(CreateFolderCancelAction.DISMISS_ACTION)
                .build().show()
        }
    }
}
