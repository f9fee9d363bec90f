/*
 * Re-runs a question from an adapter position. It records the new title and copies the chat view
 * model's settings onto the current chat. It then removes every message from that position onward
 * and sends the query again. Image searches skip all of this and go straight to the engine search.
 */
package com.dalrarix.main.ui.activity

import androidx.lifecycle.lifecycleScope
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.main.utils.QuoteUtils
import com.dalrarix.network.bean.SearchMessage
import com.dalrarix.network.database.AppDatabase
import coroutine.launchCoroutine
import kotlinx.coroutines.Dispatchers

/**
 * 搜索操作：处理搜索标题变更和重新发送查询。
 */
internal class SearchAction(
    private val item: SearchMessage,
    private val activity: SearchChatActivity,
    private val position: Int,
    private val parsedContent: QuoteUtils.QuotedContent,
) : (String, String?) -> Unit {

    override fun invoke(content: String, searchType: String?) {
        item.lastSearchTitleContent = content
        // Image searches return before the position check, so they run even when position is -1.
        if (searchType == "image") {
            activity.searchWithEngine(content, searchType)
            return
        }
        val searchViewModel = activity.mViewModel
        val currentChatData = searchViewModel.currentChat
        currentChatData.engineType = activity.chatViewModel.engineType
        currentChatData.mode = activity.chatViewModel.mode
        currentChatData.thinkMode = activity.chatViewModel.thinkMode
        currentChatData.beautifyOutput = activity.chatViewModel.beautifyOutput
        currentChatData.languageStyle = activity.chatViewModel.languageStyle
        currentChatData.filter = if (searchType == "scholar") {
            activity.chatViewModel.scholarFilter
        } else {
            "all"
        }
        val existingItems = activity.chatAdapter.items
        // At position -1 nothing is removed or sent, although the settings have already been
        // copied.
        if (position == -1) return
        val previousIndex = position - 1
        // The message just before the position becomes the parent; at position 0, previousIndex is
        // -1, so the new query has no parent.
        searchViewModel.parentMessageId = if (previousIndex != -1) {
            activity.chatAdapter.items[previousIndex].id
        } else {
            null
        }
        // The slice is taken from a copied list; with 5 items and position 2 it holds items 2, 3
        // and 4.
        val subsequentMessages = existingItems.toList().subList(position, existingItems.size)
        activity.lifecycleScope.launchCoroutine(Dispatchers.Main) {
            searchViewModel.removeMessages(subsequentMessages)
            for (deletedItem in subsequentMessages) {
                AppDatabase.getInstance().getConversationDao().refreshMessage(deletedItem.id)
                activity.chatAdapter.refreshItem(deletedItem)
            }
            searchViewModel.pendingChat.title = content

            // An item that was shown as HTML turns on beautified output for this chat and in saved
            // preferences.
            if (item.outputHtml == true) {
                searchViewModel.currentChat.beautifyOutput = true
                AppPreferences.instance().setBeautifyOutput(value = true)
            }

            // When the quoted content has no text, the raw content is sent as the question.
            val questionContent = parsedContent.getContentText()
            activity.sendQuery(
                content, null, questionContent.ifEmpty { content }
            )
        }
    }
}
