/*
 * Opens the share dialog in search-result mode for one message. It passes the message's copy
 * content and id, with an empty string as the last argument.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.main.ui.dialog.GeneratePptInfoDialog
import com.dalrarix.network.bean.SearchMessage

/**
 * 分享弹窗操作。
 */
internal class ShareDialogAction(
    private val item: SearchMessage,
    private val activity: SearchChatActivity,
) : () -> Unit {
    override fun invoke() {
        GeneratePptInfoDialog(
            activity,
            GeneratePptInfoDialog.ShareDialogType.SEARCH_RESULT,
            item.copyContent,
            item.id,
            ""
        ).show()
    }
}
