/*
 * Exports a message's exportHtml, or renderAnswer when that is null, by storing it under "md" and
 * opening ExportFileActivity with an empty text argument.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.network.bean.SearchMessage

suspend fun exportRenderedItem(item: SearchMessage, activity: SearchChatActivity, title: String) {
    val md = item.exportHtml ?: item.renderAnswer
    MmkvStore.instance.put("md", md )
    ExportFileActivity.start(activity, "", title, 4)
}
