package com.dalrarix.main.ui.fragment

import android.app.Dialog

/**
 * 创建文件夹弹窗取消回调的辅助单例
 */
object CreateFolderCancelAction {

    /**
     * 接收 Dialog 参数，执行关闭操作
     */
    val DISMISS_ACTION: (Dialog?) -> Unit = { dialog ->
        dialog?.dismiss()
    }
}
