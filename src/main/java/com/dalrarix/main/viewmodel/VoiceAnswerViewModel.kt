package com.dalrarix.main.viewmodel

import androidx.lifecycle.viewModelScope
import api.ApiClient
import com.dalrarix.common.viewmodel.BaseViewModel
import com.dalrarix.network.params.ProductionData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import logging.AppLogger

/**
 * The voice-answer page's state: the recording's session and transcript, and the summary and
 * interview report the server writes from it. Both are read from the session (`/api/vtt/{id}`)
 * until they are there; each step is announced on [textStateFlow] / [reportStateFlow].
 */
class VoiceAnswerViewModel : BaseViewModel() {

    var sessionId = ""
    var voiceText = ""
    var interviewText = ""
    val summaryParts = mutableListOf<String>()
    val interviewReportParts = mutableListOf<String>()

    val textStateFlow = MutableSharedFlow<Any?>(extraBufferCapacity = 1)
    val reportStateFlow = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)
    /** The interview-analysis product with its price. */
    val productionFlow = MutableStateFlow<List<ProductionData?>?>(null)

    private var summaryJob: Job? = null
    private var reportJob: Job? = null

    fun loadProducts() = viewModelScope.launch {
        runCatching { ApiClient.getService().getProducts() }.onFailure(AppLogger::logError).getOrNull()
            ?.takeIf { it.isSuc }?.let { productionFlow.value = listOf(it.data) }
    }

    /** Waits (up to 2 min) for the session's summary of [text]. */
    fun requestSummary(text: String, sessionId: String) {
        if (text.isEmpty() || sessionId.isEmpty()) return
        summaryJob?.cancel()
        summaryJob = poll(sessionId, { it.summaryText }) {
            summaryParts.clear()
            summaryParts.add(it)
            textStateFlow.emit(it)
        }
    }

    /** Waits (up to 2 min) for the session's interview report of [text]. */
    fun requestInterviewReport(text: String, sessionId: String) {
        if (text.isEmpty() || sessionId.isEmpty()) return
        reportJob?.cancel()
        reportJob = poll(sessionId, { it.interviewReport }) {
            interviewReportParts.clear()
            interviewReportParts.add(it)
            reportStateFlow.emit(true)
        }
    }

    private fun poll(
        sessionId: String,
        pick: (com.dalrarix.network.params.SearchParams.Voice2TextInfoData) -> String?,
        onText: suspend (String) -> Unit,
    ) = viewModelScope.launch {
        repeat(40) {
            val info = runCatching { ApiClient.getService().getVttInfo(sessionId) }.getOrNull()?.data
            val text = info?.let(pick)
            if (!text.isNullOrEmpty()) {
                onText(text)
                return@launch
            }
            if (!isActive) return@launch
            delay(3_000)
        }
    }
}

/** Started with the page: the product price for the interview analysis. */
class VoiceAnswerInitTask(private val viewModel: VoiceAnswerViewModel, unused: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.loadProducts()
    }
}
