/*
 * Streams a presentation outline from a server endpoint and exposes it to the UI through shared
 * flows. generate() builds request parameters from input and preferences, then creates a StreamApi
 * whose data, reconnect and interrupt callbacks feed back into this class. Each callback runs on
 * the main thread and ignores any api that is no longer the current streamApi. Outline items pile
 * up in outlines, and a copied list is emitted after each change. On reconnect, outlineMap holds
 * the earlier items keyed by markdown so that text sent again reuses the same objects.
 */
package com.dalrarix.main.viewmodel

import androidx.lifecycle.viewModelScope

import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.viewmodel.BaseViewModel
import com.dalrarix.framework.ext.GsonExt
import com.dalrarix.framework.ext.fromJsonOrNull
import com.dalrarix.network.base.InterruptReason
import com.dalrarix.network.base.StreamApi
import com.dalrarix.network.params.GenerateError
import com.dalrarix.network.params.GenerateInput
import com.dalrarix.network.params.PptOutline

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

import org.json.JSONObject

import logging.AppLogger

/**
 * 生成PPT大纲使用的ViewModel
 */
class GenerateOutlineViewModel : BaseViewModel() {
    /**
     * Set to false at the start of generate() and on "[DONE]", and set to true on an "error"
     * message or an interrupt.
     */
    var generating = false
        private set

    //用于发送生成完成事件
    val doneFlow = MutableSharedFlow<Any>(replay = 1)
    /**
     * With replay 1, a collector that subscribes late still gets the last completion; nothing
     * shown here resets this cache.
     */
    val doneEvents: SharedFlow<Any> = doneFlow

    //用于发送错误事件
    private val errorFlow = MutableSharedFlow<GenerateError>(replay = 1)
    /**
     * Replays the last error to new collectors until clearErrors() or the next generate() resets
     * the cache.
     */
    val errorEvents: SharedFlow<GenerateError> = errorFlow

    //生成的组件Id
    var presentationId: String = ""

    //大纲列表，从流式接口不断更新
    val outlines = mutableListOf<PptOutline>()
    /**
     * A read-only view of the same mutable list, so it always shows the current items.
     */
    val outlinesList: List<PptOutline> = outlines

    /**
     * With no replay, a collector that subscribes late misses earlier snapshots and only sees the
     * next change.
     */
    val outlinesMutableFlow = MutableSharedFlow<List<PptOutline>>()
    val outlinesFlow: SharedFlow<List<PptOutline>> = outlinesMutableFlow

    private var streamApi: StreamApi? = null //流式接口对象
    /**
     * Read by generate() when it builds the request, so it must be set before that call.
     */
    var input = GenerateInput(0)

    //是否已有streamApi对象
    fun hasStreamApi() = streamApi != null

    fun isSpecialType() = input.type == 5

    //流式接口收到数据后的回调，data为原始数据，"[DONE]"表示结束
    private fun onGenerate(data: String, api: StreamApi) {
        // Main.immediate runs inline when the caller is already on the main thread, so changes to
        // outlines and streamApi stay ordered on one thread.
        viewModelScope.launch(Dispatchers.Main.immediate) {
            try {
                // Drops callbacks from a stream that a newer generate() or onCleared() has
                // replaced.
                if (streamApi != api) return@launch
                if (data == "[DONE]") {
                    api.close()
                    if (streamApi == api) streamApi = null
                    outlineMap = null
                    generating = false
                    doneFlow.emit(Any())
                    return@launch
                }
                // Malformed data makes JSONObject throw; the catch below logs it and that chunk is
                // skipped. Unknown types are ignored.
                val json = JSONObject(data)
                when (json.optString("type")) {
                    //大纲生成
                    "outline" -> {
                        // Example: after a reconnect, outlineMap is {"Intro": [a, b]}. The first
                        // "Intro" takes a, the second takes b and removes the key, and a third
                        // makes a new PptOutline.
                        json.optJSONObject("data")?.optString("text")?.let {
                            // 在重连时，需要把已有的同样text的outline重用
                            val outline = outlineMap?.get(it)?.takeIf { list -> list.isNotEmpty() }?.let { list ->
                                val last = list.removeAt(0)
                                if (list.isEmpty()) {
                                    // 即移除这个key
                                    outlineMap?.remove(it)
                                }
                                last
                            } ?: PptOutline(it)
                            outlines.add(outline)
                            // Emits a copy, so collectors never see later edits to outlines.
                            outlinesMutableFlow.emit(outlines.toList())
                        }
                    }
                    //生成组件初始化信息
                    "presentation-init" -> {
                        json.optJSONObject("data")?.optString("id")?.let {
                            presentationId = it
                        }
                    }
                    //错误信息
                    "error" -> {
                        // If the error payload can't be parsed, a default error with code -1 is
                        // sent.
                        val error = GsonExt.jsonParser(true).fromJsonOrNull(data, GenerateError::class.java) ?: GenerateError(
                            -1, "\u751f\u6210\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", true
                        )
                        api.close()
                        if (streamApi == api) streamApi = null
                        outlineMap = null
                        generating = true
                        errorFlow.emit(error)
                    }
                }
            } catch (e: Throwable) {
                AppLogger.logError("onGenerate", e)
            }
        }
    }

    private fun onGenerateInterrupted(reason: InterruptReason, api: StreamApi) {
        viewModelScope.launch(Dispatchers.Main.immediate) {
            if (streamApi != api) return@launch
            api.close()
            streamApi = null
            outlineMap = null
            generating = true
            // The when covers all three reasons, so message is always set.
            val message = when (reason) {
                InterruptReason.CLOSED_WITHOUT_TERMINAL -> "\u751f\u6210\u8fde\u63a5\u63d0\u524d\u7ed3\u675f\uff0c\u8bf7\u91cd\u8bd5"
                InterruptReason.RETRIES_EXHAUSTED -> "\u751f\u6210\u5185\u5bb9\u65f6\u7f51\u7edc\u8fde\u63a5\u4e2d\u65ad\uff0c\u8bf7\u91cd\u8bd5"
                InterruptReason.FAILURE_WITHOUT_RETRY -> "\u751f\u6210\u5185\u5bb9\u65f6\u7f51\u7edc\u8fde\u63a5\u4e2d\u65ad\uff0c\u8bf7\u91cd\u8bd5"
            }
            errorFlow.emit(GenerateError(-1, message, true))
        }
    }

    fun clearErrors() {
        errorFlow.resetReplayCache()
    }


    /**
     * Closes any open stream so its callbacks don't outlive the ViewModel.
     */
    override fun onCleared() {
        // 确保清除引用和关闭流式接口对象
        streamApi?.close()
        streamApi = null
        outlineMap = null
        super.onCleared()
    }

    /**
     * 生成大纲
     */
    fun generate() {
        // Every call resets the error, stream and outline state before it opens a new stream.
        viewModelScope.launch(Dispatchers.Main.immediate) {
            errorFlow.resetReplayCache()
            streamApi?.close()
            streamApi = null
            generating = false
            outlineMap = null
            // The empty snapshot is emitted only when there were items to clear.
            if (outlines.isNotEmpty()) {
                outlines.clear()
                outlinesMutableFlow.emit(outlines.toList())
            }
            //传给接口的数据
            val data = mutableMapOf<String, Any>().apply {
                this["generateType"] = input.type
                this["pageNum"] = AppPreferences.pptGeneratePage
                this["contentDensity"] = AppPreferences.pptGenerateSize
                this["lang"] = AppPreferences.pptGenerateLanguage
                // Types 1 to 4 each add their own fields; any other type sends only the common
                // ones.
                when (input.type) {
                    1 -> {
                        this["question"] = input.question
                        this["scope"] = AppPreferences.pptEngineType
                    }
                    2 -> {
                        this["text"] = input.text
                        if (input.sourceId.isNotEmpty()) {
                            this["sourceType"] = input.sourceType
                            this["sourceId"] = input.sourceId
                        }
                    }
                    3 -> {
                        this["fileId"] = input.fileId
                    }
                    4 -> {
                        this["websiteUrl"] = input.websiteUrl
                    }
                    else -> {}
                }
            }
            // streamApi is assigned before restart(), so callbacks from this instance pass the
            // identity check.
            streamApi = StreamApi("/api/presentation/outline/generate")
                .withParams(data)
                .withPostBody()
                .withOnDataReceive(::onGenerate)
                .withOnReconnect { api ->
                    viewModelScope.launch(Dispatchers.Main.immediate) {
                        if (streamApi != api) return@launch
                        // Example: outlines [A, B, A] becomes {"A": [A1, A2], "B": [B]}, which
                        // keeps the order for reuse. The list is then cleared so the resent stream
                        // rebuilds it.
                        val prevMap = outlines.groupBy { it.markdown }.mapValues { entry -> entry.value.toMutableList() }.toMutableMap()
                        outlineMap = prevMap
                        outlines.clear()
                        outlinesMutableFlow.emit(outlines.toList())
                    }
                }.withOnInterrupted { reason, api ->
                    onGenerateInterrupted(reason, api)
                }
            streamApi?.restart()
        }
    }

    /**
     * Non-null only between a reconnect and the next done, error, interrupt, generate() or
     * onCleared().
     */
    private var outlineMap: MutableMap<String, MutableList<PptOutline>>? = null // 上一次的大纲内容对象

}
