package com.dalrarix.main.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dalrarix.common.viewmodel.BaseViewModel
import com.dalrarix.network.params.CalendarData
import com.dalrarix.network.params.CommonData
import com.dalrarix.network.params.CommonDataBean
import com.dalrarix.network.params.CommonDataType
import com.dalrarix.network.params.DictData
import com.dalrarix.network.params.ExecCodeResp
import com.dalrarix.network.params.IpData
import com.dalrarix.network.params.SearchParams
import com.dalrarix.network.params.TimeData
import com.dalrarix.network.params.WeatherData
import api.ApiClient
import coroutine.CoroutineLauncher
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class SearchViewModel : BaseViewModel() {
    var answerReceived = false
    var stateHolder: SearchSessionSnapshot? = null
    var searchView: SearchView? = null
    var isOffline = false
    var isExpanded = false
    var searchData2: SearchParams.SearchData? = null
    var query: String = ""
    var answerModel: String = ""
    var searchType: String = ""
    var sessionId: String = ""
    var currentAnswer: String = ""
    val isLoadingLive = MutableLiveData<Boolean>()
    val stringListLiveData = MutableLiveData<List<String>>()
    val answerChunks = CopyOnWriteArrayList<String>()
    val ipLiveData = MutableLiveData<String>()
    val rawBlocks = ArrayList<String>()
    val formattedAnswers = ArrayList<String>()
    val streamChunks = ArrayList<String>()
    val answerFinished = MutableLiveData<Boolean>()
    val tooManyRequests = MutableLiveData<Boolean>()
    val dialogVisible = MutableLiveData<Boolean>()
    val referencesLiveData = MutableLiveData<List<SearchParams.ReferenceItem>>()
    val eventLiveData = MutableLiveData<SearchParams.EventData>()
    val imageSearchDone = MutableLiveData<Boolean>()
    var historyAnswer: String = ""
    var shouldNotifyDone = true
    val answerBuffer = StringBuilder()
    val answerText = StringBuilder()
    val answerSummary = StringBuilder()
    var filterDetail: String = ""
    val simpleAnswerFlow = MutableSharedFlow<String>(1)
    val streamFinished = MutableLiveData<Boolean>()
    val execCodeFlow: SharedFlow<ExecCodeResp> = execCodeRespFlow
    var canShowImages = true
    var canShowVideos = true
    var pendingAnswer: String = ""
    var filterText: String = ""
    var contentText: String = ""
    val reportTitleLiveData = MutableLiveData<String>()
    var errorFlagLiveData = MutableLiveData<Boolean>()
    var answerTitle: String = ""
    val contentLiveData = MutableLiveData<String>()

    fun dealHistoryRealTimeData(bean: CommonDataBean<CommonData>?) {
        // True only when there is data, it is not a dictionary result, and there is no history
        // answer. A history answer of "[]" counts as none.
        isExpanded =
            (bean?.data != null && bean.infoType != CommonDataType.Dict.type
                    && (historyAnswer.isEmpty() || historyAnswer == "[]"))
        when (bean?.data) {
            is IpData -> {
                viewModelScope.launch {
                    ipFlow.emit(bean as CommonDataBean<IpData>)
                }
            }

            is WeatherData -> {
                viewModelScope.launch {
                    weatherFlow.emit(bean as CommonDataBean<WeatherData>)
                }
            }

            is CalendarData -> {
                viewModelScope.launch {
                    eventFlow.emit(bean as CommonDataBean<CalendarData>)
                }
            }

            is TimeData -> {
                viewModelScope.launch {
                    timeFlow.emit(bean as CommonDataBean<TimeData>)
                }
            }

            is DictData -> {
                viewModelScope.launch {
                    dictFlow.emit(bean as CommonDataBean<DictData>)
                }
            }

            null -> {
                // A null bean or null data still emits null on dictFlow, so its collectors get a
                // value in this case too.
                CoroutineLauncher.launch(viewModelScope) {
                    dictFlow.emit(null)
                }
            }
        }
    }

    fun getSimpleAnswer() {
        CoroutineLauncher.launch(viewModelScope) {
            val resp = ApiClient.getApiService().getSimpleAnswer(errorMessage)
            // On success with null data nothing is emitted. On failure an empty string is emitted.
            if (resp.isSuc()) {
                resp.data?.let { simpleAnswerFlow.emit(it) }
            } else {
                simpleAnswerFlow.emit("")
            }
        }
    }

    // Splits a raw SSE chunk into "data: " events and dispatches each one
    fun handleStreamChunk(
        chunk: String,
        position: Int,
        isRetry: Boolean?,
        isContinue: Boolean?,
        isHistory: Boolean?,
        tag: RequestTag?
    ) {
        if (tag != null && !isActiveRequest(tag)) {
            return
        }
        // Each event is separated by a blank line, and every "data: " is removed, not just the
        // leading one. Example: "data: a\n\ndata: [DONE]" gives ["a", "[DONE]"].
        val lines = chunk.trim().split("\n\n").map { it.replace("data: ", "") }
        for (line in lines) {
            // The active-request check repeats per event, so a newer request that starts midway
            // stops this chunk from dispatching its remaining events.
            if (tag != null && !isActiveRequest(tag)) {
                return
            }
            when (line) {
                "[DONE]" -> {
                    // History replays only signal streamFinished and return, skipping answer
                    // assembly and the done callbacks.
                    if (isHistory == true) {
                        if (tag != null && !isActiveRequest(tag)) {
                            return
                        }
                        streamFinished.postValue(true)
                        return
                    }
                    if (searchType != "image" && searchType != "ImageSearch") {
                        // Flushes text still buffered at "[DONE]". Clearing it keeps a repeated
                        // "[DONE]" from appending the same text twice.
                        if (answerBuffer.isNotEmpty()) {
                            val processed = processAnswerText(answerBuffer.toString(), referencesLiveData.value)
                            rawBlocks.add(answerBuffer.toString())
                            streamChunks.add(answerBuffer.toString())
                            answerChunks.add(processed)
                            answerText.append(answerBuffer.toString())
                            answerBuffer.clear()
                        }
                        finishAnswer()
                    } else if (canShowImages && canShowVideos) {
                        imageSearchDone.postValue(true)
                    }
                    // The list's toString gives "[a, b]". Stripping the brackets passes "a, b", so
                    // the chunks are joined with ", ".
                    val chunksText = answerChunks.toString()
                    val formatted = processAnswerList(chunksText.removeSurrounding("[", "]"), referencesLiveData.value)
                    formattedAnswers.add(formatted)
                    if (shouldNotifyDone) {
                        answerFinished.postValue(true)
                    }
                    answerReceived = true
                    searchView?.setAnswerFinished(true)
                    CoroutineLauncher.launch(viewModelScope) {
                        afterAnswerDone(tag)
                    }
                }

                "[TOO_MANY_REQUESTS]", "[TOO_MANY_REQUESTS2]" -> {
                    // This turns off the later answerFinished notification. The break drops any
                    // events left in this chunk.
                    shouldNotifyDone = false
                    tooManyRequests.postValue(true)
                    break
                }

                else -> handleStreamLine(line, position, isRetry, isContinue, isHistory, tag)
            }
        }
    }

    /**
     * The Job is returned so the caller can cancel or wait for the parse.
     */
    fun dealStreamRealTimeData(type: String, data: String, tag: RequestTag?): Job {
        return CoroutineLauncher.launch(viewModelScope) {
            parseStreamRealTimeData(tag, type, data)
        }
    }

    fun unescapeHtml(text: String): String {
        // "&amp;" is replaced after "&lt;" and "&gt;", so "&amp;lt;" decodes once to "&lt;", not
        // to "<".
        return text.replace("&lt;", "<")
            .replace("&gt;", ">")
            .replace("&amp;", "&")
            .replace("&quot;", "\"")
            .replace("&apos;", "'")
    }
}
