package com.dalrarix.main.viewmodel

import androidx.lifecycle.viewModelScope
import com.dalrarix.common.model.Search
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.viewmodel.BaseViewModel
import com.dalrarix.network.base.StreamApi
import com.dalrarix.network.bean.SearchMessage
import com.dalrarix.network.bean.SearchMessageMergeHelper
import coroutine.safeLaunch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.sync.Mutex
import logging.AppLogger

class SearchChatViewModel : BaseViewModel() {
    var paused = false

    // 当前请求任务
    var activeRequest: StreamApi? = null

    // 状态锁
    val mutex = Mutex()

    // 当前聊天状态
    var currentChat = Search.Chat()

    // 待更新的聊天状态
    var pendingChat = Search.Chat()

    // 缓存pdf engine下选择的filter
    var pdfFilter = "all"

    // 缓存scholar engine下选择的filter
    var scholarFilter = AppPreferences.language

    // 自动滚动
    var autoScroll = true

    /**
     * With no replay or buffer, emit waits for every collector, and values emitted with no
     * collector are dropped.
     */
    val messagePositionEvents = MutableSharedFlow<Pair<SearchMessage, Int>>()

    private fun logRenderTrace(message: SearchMessage, stage: String) {
        // Null content logs an empty map.
        val stageTypeMap = message.content?.stages?.flatMap { it.texts }
            ?.groupingBy { it.type }?.eachCount() ?: emptyMap()
        AppLogger.log(
            "SearchChatRenderTrace stage=$stage id=${message.id} role=${message.role} status=${message.status} isEnd=${message.isAnswerEnd} isStoped=${message.isStoped} outputHtml=${message.outputHtml} outputTheme=${message.outputTheme} shouldHtml=${message.shouldUseHtmlContent} answerLen=${message.answer.length} textTypes=$stageTypeMap citationSize=${message.citation?.size ?: 0} highlightSize=${message.highlight?.size ?: 0} finalHtmlHeight=${message.finalHtmlHeight} mode=${message.mode} engineType=${message.engineType} parentId=${message.parentId}"
        )
    }

    private fun mergeMessages(
        messages: List<SearchMessage>,
        source: String
    ): List<SearchMessage> {
        return SearchMessageMergeHelper.mergeChildrenForSameContent(messages, source)
    }

    /**
     * 设置filter
     */
    fun changeFilter(filter: String) {
        // A repeated filter keeps current results and skips reset().
        if (currentChat.filter == filter) return
        reset()
        autoScroll = false
        // The engine is kept, and think-research mode falls back to detail here too.
        updateChat(pendingChat.copy(filter = filter, mode = if (pendingChat.mode == "think-research") "detail" else pendingChat.mode))
    }

    // 更新item状态
    fun updateItemPayload(message: SearchMessage, payload: String) = viewModelScope.safeLaunch {
        // Launched so a suspending emit never blocks the caller. Cancelled with the ViewModel.
        getMessagePairEvents().emit(message to payload)
    }

    // 切换引擎
    fun changeEngineType(engineType: String) {
        if (currentChat.engineType == engineType) {
            // 引擎类型相同时，不重置数据
            return
        }
        if (engineType != "image") {
            reset()
            autoScroll = false
            pendingChat.engineType = engineType
            // Think-research mode falls back to detail; pdf and scholar restore their cached
            // filter, and every other engine resets to "all".
            updateChat(pendingChat.copy(engineType = engineType, mode = if (pendingChat.mode == "think-research") "detail" else pendingChat.mode, filter = when (engineType) {
                "pdf" -> pdfFilter
                "scholar" -> scholarFilter
                else -> "all"
            }))
        } else {
            // The image engine leaves chat state untouched and only emits a title event.
            viewModelScope.safeLaunch { getTitleFlow().emit(engineType) }
        }
    }
}
