/*
 * Works like ExportMarkdownAction but passes 0 as ExportFileActivity's last argument; the markdown
 * is stored under "md" and also passed directly.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.utils.MmkvStore

class ExportPlainMarkdownAction(
    private val md: String,
    private val activity: SearchChatActivity,
    private val title: String
) : () -> Unit {
    override fun invoke() {
        exportMarkdown()
    }

    fun exportMarkdown() {
        MmkvStore.instance.put("md", md)
        ExportFileActivity.start(activity, md, title, 0)
    }
}
