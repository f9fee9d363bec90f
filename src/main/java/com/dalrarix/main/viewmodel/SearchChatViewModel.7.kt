package com.dalrarix.main.viewmodel

import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalrarix.common.model.Search
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.common.viewmodel.BaseViewModel
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.utils.DecisionCache
import com.dalrarix.main.utils.QuoteUtils
import com.dalrarix.main.utils.SearchAiVideoAdResolver
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.main.utils.TimerLogUtils
import com.dalrarix.main.utils.UniqueKeyCollector
import logging.AppLogger
import com.dalrarix.network.base.StreamApi
import com.dalrarix.network.bean.MessageStatus
import com.dalrarix.network.bean.SearchMessage
import com.dalrarix.network.params.GenerateError
import com.dalrarix.network.params.SearchParams
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

class SearchChatViewModel : BaseViewModel() {
    private val lock = Object()
    private var messages: MutableList<SearchMessage>? = null
    @Volatile
    private var streaming: Boolean = false
    private var isStarted: Boolean = false
    private var activeRequest: StreamApi? = null
    private var pendingCount: Int = 0

    private val mutex = Mutex()

    private val chatMessageStore = UniqueKeyCollector()
    private val chatTracker = DecisionCache()
    var chat = Search.Chat()
        set(value) {
            field = value
            // Only the pdf and scholar engine types remember their filter; any other engine type
            // leaves both stored filters unchanged.
            when (value.engineType) {
                "pdf" -> {
                    pdfFilter = value.filter
                }
                "scholar" -> {
                    scholarFilter = value.filter
                }
            }
            // emit suspends and a setter cannot, so the new chat is published from a coroutine.
            viewModelScope.launch {
                chatState.emit(value)
            }
        }

    private var pendingChat: Search.Chat = Search.Chat()

    private var pdfFilter = "all"
    private var scholarFilter = AppPreferences.scholarFilter

    private val messagesFlow2: StateFlow<List<SearchMessage>> = messagesFlow

    private val stringEvents = MutableSharedFlow<String>()
    private val completionEvents = MutableSharedFlow<Unit>()

    private val answerFlow: SharedFlow<Unit> = completionEvents

    fun dispatchMessage(message: SearchMessage) {
        val questionText = QuoteUtils.getQuestionText(message.title)
        // A null candidate from buildCandidate means the message is not dispatched at all.
        val meta = SearchAiVideoAdResolver.buildCandidate(
            messageId = message.id,
            questionText = questionText,
            isEnd = message.isAnswerEnd,
            isStop = message.isStoped,
            isError = message.status == MessageStatus.ERROR.status,
            isAssistant = message.role == "ASSISTANT"
        ) ?: return

        // A cached decision skips the uniqueness check below and is handed on as the holder, so a
        // repeated message can be dispatched again.
        val cached = chatTracker.getDecision(meta)
        // Without a cached decision, only a message not seen before goes on
        if (cached == null && !chatMessageStore.addUnique(meta)) return

        viewModelScope.launch {
            requestAiVideoAd(
                holder = cached,
                viewModel = this@SearchChatViewModel,
                metaOverride = meta
            )
        }
    }

    fun emitMindMapIfCurrent(generation: Long, visible: Boolean) {
        viewModelScope.launch {
            // A result from a request generation that is no longer current is dropped.
            if (!isRequestCurrentStatic(generation)) return@launch
            loadingFlow.emit(visible)
        }
    }
    fun saveHistoryNoLogin() {
        // Logged-in users keep neither the local history nor the daily counters.
        if (UserServiceProvider.isLogin()) return

            val currentTime = System.currentTimeMillis()
            val json = MmkvStore.get("history_list", "") as String
            val currentTimeStr = TimeUtils.formatTime(currentTime)
            val historyItem = SearchParams.HistoryContent(
                chat.conversationId,
                chat.title,
                chat.mode,
                currentTimeStr,
                currentTimeStr,
                "",
                "",
                chat.engineType,
                1,
                true,
            type = 5,
            filter = chat.filter
            )
            if (json.isNotEmpty()) {
                val historyList = Gson().fromJson<ArrayList<SearchParams.HistoryContent>>(
                    json,
                    object : TypeToken<ArrayList<SearchParams.HistoryContent>>() {}.type
                )
                // A conversation already in the stored history returns before the counters change,
                // so each conversation id is counted once.
                if (historyList.any { it.id == historyItem.id }) return
            }

            val lastRecordedTime: Long = MmkvStore.get("lastRecordedTime", 0L) as Long
            var searchCount: Int = MmkvStore.get("searchCount", 0) as Int
            var researchCount: Int = MmkvStore.get("researchCount", 0) as Int

            // On a new day both counters restart, and the current chat counts as the first search
            // or research of that day.
            if (!TimeUtils.isSameDay(currentTime, lastRecordedTime)) {
                MmkvStore.put("lastRecordedTime", currentTime)
                // Research and strong-research have their own counter, kept apart from ordinary
                // searches.
                if (chat.mode == "research" || chat.mode == "strong-research") {
                    searchCount = 0
                    researchCount = 1
                } else {
                    searchCount = 1
                    researchCount = 0
                }
            } else {
                if (chat.mode == "research" || chat.mode == "strong-research") {
                    researchCount += 1
                } else {
                    // Ordinary searches add a weight instead of a fixed 1. For example,
                    // searchCount 2 in ds-r1 mode with no r1SearchCount configured becomes 2 + 3 =
                    // 5.
                    searchCount += if (chat.engineType == "workflow") {
                        val displayMode = QuoteUtils.getQuoteDisplayMode()
                        displayMode
                    } else if (AppPreferences.thinkMode == "ds-r1") {
                        val appViewModel =
                            ViewModelLocator.get(AppViewModel::class.java)
                        val v = appViewModel.upgradeConfig?.extraParam?.r1SearchCount ?: 3
                        v
                    } else {
                        1
                    }

                    TimerLogUtils.logStep("saveHistoryNoLogin searchv2返回session-created searchCount=${searchCount}")
                }
            }
            MmkvStore.put("searchCount", searchCount)
            MmkvStore.put("researchCount", researchCount)

            AppLogger.log(
                "saveHistoryNoLogin searchCount:${searchCount} researchCount:${researchCount} lastRecordedTime:${lastRecordedTime}"
            )

            // The new item is appended to the stored list, and an empty store starts a one-element
            // list.
            if (json.isNotEmpty()) {
                val historyList = Gson().fromJson<ArrayList<SearchParams.HistoryContent>>(
                    json,
                    object : TypeToken<ArrayList<SearchParams.HistoryContent>>() {}.type
                )
                if (!historyList.any { it.id == historyItem.id }) {
                    historyList.add(historyItem)
                    val newJson = Gson().toJson(historyList)
                    MmkvStore.put("history_list", newJson)
                }
            } else {
                val historyList = arrayListOf<SearchParams.HistoryContent>(historyItem)
                val newJson = Gson().toJson(historyList)
                MmkvStore.put("history_list", newJson)
            }
            val json1 = MmkvStore.get("history_list", "") as String
            AppLogger.log(
                "saveHistoryNoLogin searchCount:${searchCount} researchCount:${researchCount} lastRecordedTime:${lastRecordedTime} newjson:${json1}"
            )
    }
    fun emitSearchErrorIfCurrent(generation: Long, error: GenerateError) {
        viewModelScope.launch {
            if (!isRequestCurrentStatic(generation)) return@launch
            errorEvents.emit(error)
        }
    }

    fun findMessageById(
        messages: List<SearchMessage>?,
        targetId: String
    ): SearchMessage? {
        // An empty id never matches, even if some message has an empty id. The search is
        // depth-first, checking each message before its children.
        if (targetId.isEmpty()) return null
        messages ?: return null
        for (item in messages) {
            if (item.id == targetId) return item
            val child = findMessageById(item.children, targetId)
            if (child != null) return child
        }
        return null
    }

    fun setPendingChat(chat: Search.Chat) {
        pendingChat = chat
    }

    fun collectActiveBranch(
        message: SearchMessage,
        list: MutableList<SearchMessage>
    ) {
        list.add(message)

        val nextId = message.activeChildId
        // activeChildId picks the branch to follow. Without it, the last child is followed.
        val next = if (nextId != null) {
            message.children?.firstOrNull { it.id == nextId }
        } else {
            message.children?.last()
        }
        // If activeChildId is set but matches no child, the walk stops at this message.
        if (next != null) {
            collectActiveBranch(next, list)
        }
    }

    fun setMessageIndex(index: Int) {
        pendingCount = index
    }

    public override fun onCleared() {
        // Taking lock makes invalidating the request and clearing streaming one step for other
        // code that synchronizes on the same lock.
        synchronized(lock) {
            invalidateRequest()
            streaming = false
        }
        super.onCleared()
    }
}
