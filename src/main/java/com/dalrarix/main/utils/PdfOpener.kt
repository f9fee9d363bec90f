/*
 * Sends bookshelf entries, file-library entries and search references to MetaPdfActivity, each
 * wrapped in a PdfProtocol, with extra launch arguments depending on the source. The three entry
 * points share no state and can be called in any order.
 */
package com.dalrarix.main.utils

import android.content.Context
import com.dalrarix.main.ui.activity.MetaPdfActivity
import com.dalrarix.network.model.BookshelfResp
import com.dalrarix.network.model.PdfProtocol
import com.dalrarix.network.params.FileContent
import com.dalrarix.network.params.SearchParams

/**
 * 统一封装对 PDF 阅读页（MetaPdfActivity）的跳转，拼装 PdfProtocol 与打开参数。
 */
object PdfOpener {

    /** 从书架条目打开 PDF。 */
    fun openBookshelfItem(context: Context, item: BookshelfResp.Content) {
        // Only the protocol is passed, so the activity's other arguments keep their defaults.
        MetaPdfActivity.start(context, PdfProtocol.wrap(item))
    }

    /** 从文件库条目打开 PDF。 */
    fun openFileContent(context: Context, item: FileContent, topicName: String) {
        // The createTime is parsed and reformatted before it goes into the protocol.
        val pdf = PdfProtocol.wrap(
            item,
            TimeUtils.formatTime(TimeUtils.parseTime(item.createTime)),
            topicName
        )
        // topicName goes both into the protocol and as its own argument, along with the original
        // item.
        MetaPdfActivity.start(context, pdf, topicName = topicName, content = item)
    }

    /** 从搜索引用打开 PDF。 */
    fun openReference(
        context: Context,
        queryId: String,
        item: SearchParams.ReferenceItem,
        isBori: Boolean = false,
        isCheckBoxScene: Boolean = false,
        webpageId: String? = "",
        topicName: String = "",
        content: String? = ""
    ) {
        // The String content is passed on as the highlight. The activity's content argument gets a
        // new, empty FileContent only when topicName is non-empty, so with the default "" it is
        // null.
        MetaPdfActivity.start(
            context = context,
            protocol = PdfProtocol.wrap(item, isBori),
            webpageId = webpageId,
            queryId = queryId,
            highlight = content,
            originIndex = item.originIndex,
            isCheckBoxScene = isCheckBoxScene,
            topicName = topicName,
            content = if (topicName.isEmpty()) null else FileContent()
        )
    }
}
