/*
 * Starts the export screen for one answer, choosing its content by the message's outputHtml flag.
 * Either branch stores the content under the "md" key in MmkvStore before ExportFileActivity
 * opens.
 */
package com.dalrarix.main.ui.activity

import androidx.lifecycle.lifecycleScope
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.network.bean.SearchMessage
import coroutine.launch

class ExportItemAction(
    private val item: SearchMessage,
    private val activity: SearchChatActivity,
    private val title: String
) : () -> Unit {
    override fun invoke() {
        exportItem()
    }

    fun exportItem() {
        // A null flag also takes this branch, since only true equals true.
        if (item.outputHtml != true) {
            launch(activity.lifecycleScope) {
                exportRenderedItem(item, activity, title)
            }
        } else {
            val md = activity.cleanHtmlString(item.renderAnswer)
            MmkvStore.instance.put("md", md )
            ExportFileActivity.start(activity, md, title, 4)
        }
    }
}
