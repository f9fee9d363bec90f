package com.dalrarix.main.ui.activity

import android.content.Context
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import api.ApiClient
import com.dalrarix.common.model.Search
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.framework.base.BaseMvvmActivity
import com.dalrarix.framework.ext.clearFocusDelayed
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.ifNullOrEmpty
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.adapter.SearchChatAdapter
import com.dalrarix.main.databinding.ActivitySearchChatBinding
import com.dalrarix.main.ui.dialog.DeepThinkConsoleDialog2
import com.dalrarix.main.ui.dialog.SendSearchDialog
import com.dalrarix.main.ui.dialog.SourceSlideDialog
import com.dalrarix.main.utils.PulseAnimator
import com.dalrarix.main.utils.QuoteUtils
import com.dalrarix.main.viewmodel.SearchChatViewModel
import com.dalrarix.network.bean.AddQueryParamUtil
import com.dalrarix.network.bean.MessageStatus
import com.dalrarix.network.bean.SearchMessage
import com.dalrarix.network.database.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import logging.AppLogger as AppLogger2

class SearchChatActivity : BaseMvvmActivity<ActivitySearchChatBinding, SearchChatViewModel>() {
    var deepThinkConsoleDialog: DeepThinkConsoleDialog2? = null
    var stateFlag = false
    var currentJob: Job? = null
    var extraFlag = false
    var deepThinkEnabled: Boolean? = null
    var sourceSlideDialog: SourceSlideDialog? = null
    var currentQuery: String? = null
    val lazyInstance: Lazy<*>
    var count = 0
    val chatAdapter: SearchChatAdapter

    companion object {
        fun createIntent(context: Context, chat: Search.Chat): Intent {
            if (chat.conversationId.isNotEmpty()) {
                // The share key and type for this conversation go into global query parameters
                // before the screen opens; without a stored key they are cleared. An empty
                // conversationId leaves earlier values as they are.
                val key = PptGlobalState.getShareKeyMap()[chat.conversationId]
                if (key == null) {
                    AddQueryParamUtil.clear()
                } else {
                    AddQueryParamUtil.ssi = key.shareKey
                    AddQueryParamUtil.shareType = key.shareType
                }
            }
            val intent = Intent(context, SearchChatActivity::class.java)
            intent.putExtra("data", chat)
            return intent
        }

        fun start(context: Context, chat: Search.Chat) {
            context.startActivity(createIntent(context, chat))
        }
    }

    /**
     * 显示选项对话框
     */
    fun showOptionsDialog(message: SearchMessage, index:Int) {
        // Options cannot be changed while an answer is streaming.
        if (mViewModel.isStreaming) return
        mBinding.apply {
          getChatViewModel().selectModel(message.model ?: mViewModel.currentChat.thinkMode)
          getChatViewModel().selectMode(message.mode ?: mViewModel.currentChat.mode)
          getChatViewModel().selectBeautifyOutput(message.outputHtml ?: mViewModel.currentChat.beautifyOutput)
          getChatViewModel().selectFilter(mViewModel.currentChat.filter)
          getChatViewModel().selectLanguageStyle(message.outputStyle ?: mViewModel.currentChat.languageStyle)
          getChatViewModel().selectEngineType(message.engineType ?: mViewModel.currentChat.engineType)
          val rawText = message.lastSearchTitleContent.ifNullOrEmpty { message.title }
          val quote = QuoteUtils.parseRawQuoted(rawText)
          val questionText = quote.getQuestionText()
          val quoteText = quote.getQuoteText()
          message.lastSearchTitleContent = quote.getRawText()
          SendSearchDialog(
              umContext = this@SearchChatActivity,
              initialKeywords = questionText,
              engineTypeType = 2,
              currentEngine = mViewModel.currentChat.engineType,
              showModeSwitch = true,
              showEngineSwitch = false,
              initialAttachment = message.lastSearchTitleItem,
              quote = quoteText,
              onMode = { _, _ ->
                  if (getChatViewModel().selectedMode() == "think-research") {
                      // think-research is not offered from this dialog, so it falls back to
                      // detail.
                      getChatViewModel().selectMode("detail")
                  }
              },
              onSearch = { _, query, _, model, mode, _, _, _ ->
                  sendQuery(query, model, mode)
              }
          ).showDialog()
      }
    }
    /**
     * 切换到最后一个回复的主题
     */
    fun changeLastMessageTheme(): Job {
        return lifecycleScope.launch {
            // An empty preference becomes null so it compares equal to a message that has no
            // outputTheme.
            val theme = AppPreferences.getBeautyStyleValue().ifEmpty { null }
            val position = chatAdapter.items().size - 1
            if (position < 0) return@launch
            val item = chatAdapter.items()[position]
            // The last reply already uses this theme, so no request is made.
            if (item.outputTheme == theme) return@launch
            hideSourceSlideDialog()
            if (mViewModel.isStreaming) mViewModel.reset()
            // Any running stream is reset first so its output cannot land on the message being
            // switched.
            val currentRequestId = mViewModel.nextRequestId()
            showLoading("")
            val entity = ApiClient.getService().getBranchedChat(mViewModel.currentChat.conversationId)
            // The service call suspends; if the coroutine was cancelled meanwhile, stop before
            // touching the loading state or views.
            if (!isActive) return@launch
            dismissLoading()
            // A newer request id means another action took over while waiting; its result must not
            // be overwritten by this stale response.
            if (!mViewModel.isRequestTracked(currentRequestId)) return@launch
            if (!entity.isSuc()) {
                showToast(entity.errMsg.ifEmpty { ResourceUtils2.getString(com.dalrarix.main.R.string.error_request_failed) })
                return@launch
            }
            // The parent node is the user message, and its children are the alternative replies,
            // one per generated theme.
            val nodeResult = findMessageInList(entity.data?.messageTree, item.parentId)
            AppLogger2.log("changeLastMessageTheme theme=$theme parentId=${item.parentId}, find=${nodeResult != null}, children=${nodeResult?.children?.map { it.outputTheme }}")
            // lastOrNull picks the most recent reply with this theme when several exist.
            val findItem = nodeResult?.children?.lastOrNull { it.outputTheme == theme }
            if (findItem == null) {
                // No reply has this theme yet, so regenerate it; think-research is downgraded to
                // detail on both the item and the chat first.
                if (item.mode == "think-research") {
                    item.mode = "detail"
                    mViewModel.currentChat.mode = "detail"
                }
                resendMessage(item, position)
                return@launch
            }
            // Never returns here, because findItem came from nodeResult's children; this only
            // gives a non-null local.
            val userItem = nodeResult ?: return@launch
            if (!mViewModel.isRequestTracked(currentRequestId)) return@launch
            findItem.userNavigationInfo = mViewModel.buildNavigationInfo(userItem.id, userItem.content?.text)
            findItem.navigationInfo = mViewModel.getNavigationInfo(findItem.id, findItem.parentId, findItem.engineType)
            findItem.title = userItem.content?.text ?: ""
            // Any status other than WIP counts as finished; only ABORTED marks it as stopped.
            findItem.answerEnd = findItem.status != MessageStatus.WIP.status
            findItem.stoped = findItem.status == MessageStatus.ABORTED.status
            // A stored final height is reused; otherwise the reply is inserted so later lookups
            // find it.
            val cachedFinal = AppDatabase.getInstance().getConversationDao().getFinalHtmlHeight(findItem.id)
            if (cachedFinal != null) {
                findItem.finalHtmlHeight = cachedFinal
            } else {
                AppDatabase.getInstance().getConversationDao().insert(findItem.toEntity())
            }
            mViewModel.prepareMessage(findItem, false)
            if (!mViewModel.isRequestTracked(currentRequestId)) return@launch
            mViewModel.selectPathForMessage(findItem, currentRequestId) {
                if (chatAdapter.itemCount > 0) {
                    mBinding.rvChat.scrollToPosition(chatAdapter.itemCount - 2)
                    scrollToPosition(chatAdapter.itemCount - 1, 0L)
                }
            }
        }
    }

    fun resendMessage(message: SearchMessage, index: Int) {
        // 重新生成指定位置的回复：移除其后的消息，再用一条新的回复替换它

        val messageList = chatAdapter.items()
        // With index -1 nothing is truncated, but the message is still regenerated. Index 0 has no
        // parent message.
        if (index != -1) {
            // 获取当前正在重新生成的消息位置
            var currentIndex = index

            if (currentIndex != -1 && currentIndex != 0) {
                val parentMessageId: String = chatAdapter.items()[currentIndex - 1].id
                mViewModel.setParentMessageId(parentMessageId)
            } else {
                mViewModel.setParentMessageId(null)
            }
            // 获取当前消息之后的所有消息
            val messagesAfterCurrent = if (currentIndex + 1 < messageList.size) {
                // toMutableList copies the adapter items, so this subList views the copy and stays
                // valid while remove3 changes the adapter below.
                messageList.toMutableList().subList(currentIndex + 1, messageList.size)
            } else {
                emptyList()
            }

            if (messagesAfterCurrent.isNotEmpty()) {
                mViewModel.removeMessages(messagesAfterCurrent)

                // 同步更新适配器的数据源
                for (msg in messagesAfterCurrent) {
                    chatAdapter.remove3(msg)
                }

                // 在后台删除数据库中对应的消息
                lifecycleScope.launch(Dispatchers.IO) {
                    for (msg in messagesAfterCurrent) {
                        AppDatabase.getInstance().getConversationDao().deleteById(msg.id)
                    }
                }
            }
        }
        mBinding.ivStop.show()
        mBinding.ivStop.let { PulseAnimator.startPulse(it, 1.1f) }
        mBinding.ivSendMode.gone()
        mBinding.ivSend.gone()
        mViewModel.setStreaming(true)
        mBinding.etText.setText("")
        mBinding.etText.clearFocusDelayed()
        val theme = AppPreferences.getBeautyStyleValue().ifEmpty { null }
        // The replacement keeps the old id, conversation, title and parent, but takes the current
        // theme preference.
        val replaceWith = SearchMessage(
            mode = message.mode,
            engineType = message.engineType,
            filter = message.filter,
            outputTheme = theme,
            outputHtml = message.outputHtml,
            parentId = message.parentId,
            role = "ASSISTANT"
        ).also {
            it.id = message.id
            it.conversationId = message.conversationId
            it.title = message.title
            it.userId = message.userId
        }
        mViewModel.replaceMessage(message.id, replaceWith, message)
        if (chatAdapter.itemCount > 0) {
            mBinding.rvChat.scrollToPosition(chatAdapter.itemCount - 2)
            scrollToPosition(chatAdapter.itemCount - 1, 0L)
        }
        deepThinkEnabled = null
        chatAdapter.setShowThink(true)
        mViewModel.requestAnswer("", replaceWith, userParentId = message.id, retryType = 1)
    }
    fun changeScholarFilter(pos: Int, message: SearchMessage) {
        mViewModel.currentChat.filter = message.filter?.ifEmpty { getChatViewModel().selectedFilter() }.toString()
        val messageList = chatAdapter.items()
        if (pos != -1) {
            if (pos != -1 && pos != 0) {
                val parentMessageId = chatAdapter.items()[pos - 1].id
                mViewModel.setParentMessageId(parentMessageId)
            } else {
                mViewModel.setParentMessageId(null)
            }
            // 获取需要移除的消息
            val currentMessages = messageList.toMutableList().subList(pos, messageList.size)
            lifecycleScope.launch(Dispatchers.Main) {
                mViewModel.removeMessages(currentMessages)
                for (chatData in currentMessages) {
                    AppDatabase.getInstance().getConversationDao().deleteById(chatData.id)
                    chatAdapter.remove3(chatData)

                }
                // An HTML-output message also turns on beautified output in the saved preferences.
                if (message.outputHtml == true) {
                    mViewModel.currentChat.beautifyOutput = true
                    AppPreferences.setBeautifyOutput(true)
                }
                // Only the question part of the title is sent, without any quoted text.
                val query: String = QuoteUtils.getQuestion(message.title)
                sendQuery(query = query)
            }
        }
    }

}
