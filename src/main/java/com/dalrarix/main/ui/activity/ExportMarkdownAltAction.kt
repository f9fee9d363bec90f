package com.dalrarix.main.ui.activity

import com.dalrarix.framework.utils.MmkvStore

/** Exports the answer's markdown as a document (export type 0) instead of a PDF. */
class ExportMarkdownAltAction(
    private val md: String,
    private val activity: SearchChatActivity,
    private val title: String,
) : () -> Unit {
    override fun invoke() {
        MmkvStore.instance.put("md", md)
        ExportFileActivity.start(activity, md, title, 0)
    }
}
