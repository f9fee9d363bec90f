package com.dalrarix.common.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ApiClient
import com.google.gson.reflect.TypeToken
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.common.utils.SimpleAudioPlayer
import com.dalrarix.framework.ext.gson
import com.dalrarix.network.base.StreamApi
import com.dalrarix.network.bean.PptSentenceCutter
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.params.GenerateError
import com.dalrarix.network.params.PageQuestions
import com.dalrarix.network.params.PptChapter
import com.dalrarix.network.params.PptMessage
import com.dalrarix.network.params.PptPage
import com.dalrarix.network.params.PptPageRecord
import com.dalrarix.network.params.PptSentence
import com.dalrarix.network.response.BaseResponse
import coroutine.CoroutineLauncher
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import logging.AppLogger as AppLogger2
import org.json.JSONObject

class PptViewModel: ViewModel() {
    lateinit var player: SimpleAudioPlayer
    lateinit var voicePlayer: SimpleAudioPlayer

    private var currentPptId: String = ""
    private var pageRecords: MutableMap<String, PptPageRecord> = mutableMapOf()
    var isLoading = false
    val messages = CopyOnWriteArrayList<PptMessage>()
    private val pageIds = mutableListOf<String>()
    var isGenerating2 = false
    var hasError = false
    var isRefreshing = false
    private val isBusy = AtomicBoolean(false)
    var chapterTitle: String? = null
    var currentPage: PptPage? = null
    private var currentSentence: PptSentence? = null
    var lastSentence: PptSentence? = null
    private val chapterIdFlow = MutableSharedFlow<List<String>>(replay = 1)

    private val _pageQuestionsFlow = MutableSharedFlow<BaseResponse<List<PageQuestions>>>()

    val pageQuestionsFlow: SharedFlow<BaseResponse<List<PageQuestions>>> = _pageQuestionsFlow

    /**
     * Handles one streamed generation message for [chapter]; messages from a stream that
     * is no longer the chapter's stream are ignored.
     */
    fun handleGenerate(chapter: PptChapter, data: String, stream: StreamApi): Result<Unit> =
        runCatching {
            if (chapter.streamApi != stream) return@runCatching
            // The end marker is not JSON, so it has to be matched before JSONObject parses the
            // data, which would throw on it.
            if (data == "[DONE]") {
                isGenerating2 = true
                hasError = false
                stream.close()
                if (chapter.streamApi == stream) {
                    chapter.streamApi = null
                }
                // Replaces the running count from "outline-page-start" with the number of pages
                // actually received.
                chapter.pageCount = chapter.pageList.size
                messages.add(PptMessage(data))
                CoroutineLauncher.launch(viewModelScope) {
                    // Emits the same list instance each time, not a snapshot, so collectors see
                    // later additions too.
                    _messagesFlow.emit(messages)
                }
                return@runCatching
            }
            val json = JSONObject(data)
            // Reconnect messages still go through the type dispatch below but are never recorded
            // in messages.
            if (json.optString("type") != "reconnect") {
                messages.add(PptMessage(data))
                CoroutineLauncher.launch(viewModelScope) {
                    _messagesFlow.emit(messages)
                }
            }
            when (json.optString("type")) {
                "ppt-initialized" -> {
                    json.optJSONObject("data")?.let { pptData ->
                        val id = pptData.optString("id")
                        chapter.pptId = id
                        logPptLoad(id, false)
                        CoroutineLauncher.launch(viewModelScope) {
                            _pptIdPropertyFlow.emit(Any())
                            if (LoginServiceProvider.isLogin()) {
                                ApiClient.api.getPptReadPosition(chapter.pptId)
                            }
                        }
                    }
                }

                "outline-page-start" -> {
                    chapter.pageCount++
                }

                "page-start" -> {
                    chapter.curHtmlPage = findOrCreatePage(chapter, json)
                }

                "page-end" -> {
                    chapter.curHtmlPage?.isFinish = true
                    CoroutineLauncher.launch(viewModelScope) {
                        // Only finished pages are published, so a page shows up once its
                        // "page-end" arrives.
                        val pages = chapter.pageList.filter { it.isFinish }
                        _pageListFlow.emit(pages)
                    }
                }

                "generated" -> {
                    val result = json.optJSONObject("result")
                    val pages =
                        result?.optJSONArray("pages")?.toString()
                    // An empty JSON array still serializes as the non-empty string "[]", so it
                    // passes this check and is caught by the empty-list log below.
                    if (result != null && !pages.isNullOrEmpty()) {
                        chapter.pptId = result.optString("pptId")
                        chapter.style = result.optString("style")
                        logPptLoad(chapter.pptId, true)
                        // A full result replaces any pages built from streamed events rather than
                        // appending to them.
                        chapter.pageList.clear()
                        val tempPages: List<PptPage> =
                            gson(true).fromJson(pages, object : TypeToken<List<PptPage>>() {}.type)
                        chapter.pageList.addAll(tempPages)
                        // Every page is marked finished so the finished-only filter below
                        // publishes all of them.
                        chapter.pageList.forEach { page -> page.isFinish = true }
                        chapter.pageCount = chapter.pageList.size
                        CoroutineLauncher.launch(viewModelScope) {
                            val pages = chapter.pageList.filter { it.isFinish }
                            _pageListFlow.emit(pages)
                            _pptIdPropertyFlow.emit(Any())
                        }
                        if (chapter.pageList.isEmpty()) {
                            logLoadError("generated", "page list is empty")
                        }
                        chapter.pageList.forEachIndexed { index, page ->
                            page.index = index
                            // The setting is read again for each page, so the split follows
                            // whatever is current at that moment.
                            val setting = PptGlobalState.getCurrentChapterSetting()
                            // Split the page's voice script into sentences, numbered within the page
                            val sentences = PptSentenceCutter().splitSentences(
                                page.voiceMd,
                                setting != null && setting.isConversation,
                                setting?.splitLanguage ?: "mixed"
                            ).mapIndexed { sentenceIndex, sentence ->
                                val pptSentence = PptSentence()
                                pptSentence.text = sentence.text
                                // Sentence ids and indexes restart at 0 on every page; the third
                                // sentence of page 2 gets id 2, index 2, pageIndex 2.
                                pptSentence.id = sentenceIndex
                                pptSentence.index = sentenceIndex
                                pptSentence.pageId = page.id
                                pptSentence.pageIndex = page.index
                                pptSentence.isMale = sentence.isMale
                                pptSentence
                            }
                            page.voiceSentences.addAll(sentences)
                            page.isSendLast = true
                        }

                        // Runs on the IO dispatcher because the read position may come from a
                        // network call.
                        CoroutineLauncher.launch(viewModelScope, Dispatchers.IO) {
                            if(isSpeechReady()) {
                                getVoicePlayer2().stop(false)
                            }
                            try {
                                // A cached record is used once and removed, so a later result for
                                // the same pptId asks the server again.
                                val record: BaseResponse<PptPageRecord>? = pageRecords[chapter.pptId]?.let {
                                    pageRecords.remove(chapter.pptId)
                                    BaseResponse<PptPageRecord>(it)
                                } ?: run {
                                    // Without a login no position is fetched and the first page is
                                    // selected.
                                    if (!LoginServiceProvider.isLogin()) return@run null
                                    ApiClient.api.getPptReadPosition(chapter.pptId)
                                }
                                val d = record?.data
                                // A saved position is used only when its pageIndex falls inside
                                // the page list; anything else falls back to the first page.
                                if (record != null && record.isSuc() && d != null && chapter.pageList.getOrNull(d.pageIndex) != null) {
                                    val page = chapter.pageList.getOrNull(d.pageIndex)
                                    if (page != null) {
                                        selectPage(page, d.sentenceIndex)
                                    }
                                } else {
                                    val page = chapter.pageList.firstOrNull()
                                    if (page != null) {
                                        selectPage(page)
                                    }
                                }
                                // A failed response is tracked even though a page was already
                                // selected from the fallback.
                                if (record != null && !record.isCodeSuc()) {
                                    trackEvent(
                                        "GetReadPosError",
                                        mapOf(
                                            "error" to record.errMsg,
                                            "code" to record.errCode,
                                            "data" to (record.data == null)
                                        )
                                    )
                                }

                            } catch (e: Throwable) {
                                // Any exception is tracked with code -1 and still leaves the first
                                // page selected.
                                trackEvent(
                                    "GetReadPosError",
                                    mapOf(
                                        "error" to e.message,
                                        "code" to -1
                                    )
                                )
                                val page = chapter.pageList.firstOrNull()
                                if (page != null) {
                                    selectPage(page)
                                }
                            }
                        }
                    }
                }

                "animation-page-start" -> {
                    chapter.curAnimPage = findOrCreatePage(chapter, json)
                }

                "voice-page-start" -> {
                    chapter.curVoicePage = findOrCreatePage(chapter, json)
                }

                "text-end" -> {
                    when (json.optString("textType")) {
                        "voice-text" -> {
                            handleVoiceText(chapter, isEnd = true)
                        }
                    }
                }

                "append-text" -> {
                    val type = json.optString("textType")
                    val text = json.optString("text")
                    when (type) {
                        "html" -> {
                            // The safe call skips the whole assignment while no HTML page is open,
                            // so text arriving before "page-start" is dropped.
                            chapter.curHtmlPage?.html = chapter.curHtmlPage?.html + text
                        }

                        "svg" -> {
                            chapter.curAnimPage?.animationText =
                                chapter.curAnimPage?.animationText + text
                        }

                        "voice-text" -> {
                            handleVoiceText(chapter, text)
                        }

                        "style" -> {
                            chapter.style += text
                        }
                    }
                }

                "error" -> {
                    logLoadError("stream-error", data)
                    // An error ends the stream and detaches it from the chapter, so later messages
                    // from it fail the stream check above.
                    stream.close()
                    if (chapter.streamApi == stream) {
                        chapter.streamApi = null
                    }
                    isGenerating2 = false
                    // A body that does not parse as GenerateError becomes a code -1 error with a
                    // default retry message.
                    val e = runCatching {
                        gson(true).fromJson(data, GenerateError::class.java)
                    }.getOrNull() ?: GenerateError(-1, "生成失败，请重试", true)
                    // hasError is set only for code -1, which includes that parse fallback.
                    hasError = e.code == -1
                    CoroutineLauncher.launch(viewModelScope) {
                        _errorFlow.emit(e)
                    }
                }
            }
        }.onFailure {
            // Any thrown failure, such as data that is not valid JSON, is logged here and also
            // returned as a failed Result.
            AppLogger2.error("onGenerate", it)
        }

}
