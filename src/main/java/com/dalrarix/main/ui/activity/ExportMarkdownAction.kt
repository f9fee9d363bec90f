/*
 * Stores the given markdown under the "md" key, then opens ExportFileActivity with it, passing 1
 * as the last argument.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.utils.MmkvStore

class ExportMarkdownAction(
    private val md: String,
    private val activity: SearchChatActivity,
    private val title: String
) : () -> Unit {
    override fun invoke() {
        exportMarkdown()
    }

    fun exportMarkdown() {
        MmkvStore.instance.put("md", md)
        ExportFileActivity.start(activity, md, title, 1)
    }
}
