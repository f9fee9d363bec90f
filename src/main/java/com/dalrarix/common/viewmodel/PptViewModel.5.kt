package com.dalrarix.common.viewmodel

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.exoplayer.ExoPlayer
import api.ApiClient
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.utils.SequenceAudioPlayer
import com.dalrarix.common.utils.SimpleAudioPlayer
import com.dalrarix.framework.ext.latestOrNull
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.network.base.RequestMode
import com.dalrarix.network.base.StreamApi
import com.dalrarix.network.bean.PptSentenceCutter
import com.dalrarix.network.model.PdfProtocol
import com.dalrarix.network.params.ChapterResp
import com.dalrarix.network.params.ChapterSetting
import com.dalrarix.network.params.CustomChapterReq
import com.dalrarix.network.params.DocumentInfo
import com.dalrarix.network.params.FileContent
import com.dalrarix.network.params.GenerateError
import com.dalrarix.network.params.LearnParams
import com.dalrarix.network.params.PageQuestions
import com.dalrarix.network.params.PptChapter
import com.dalrarix.network.params.PptComment
import com.dalrarix.network.params.PptData
import com.dalrarix.network.params.PptMessage
import com.dalrarix.network.params.PptPage
import com.dalrarix.network.params.PptPageRecord
import com.dalrarix.network.params.PptSentence
import com.dalrarix.network.params.PptUserAnswerData
import com.dalrarix.network.params.PptVoiceReq
import com.dalrarix.network.params.UpDurationReq
import com.dalrarix.network.response.BaseResponse
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import logging.AppLogger as AppLogger2
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

class PptViewModel(application: Application) : AndroidViewModel(application) {
    val chapter = MutableSharedFlow<List<String>>(1)
    val chapterFlow2: SharedFlow<List<String>> = chapter

    val chapterRespFlow: MutableSharedFlow<BaseResponse<ChapterResp>>

    val chapterFlow: MutableSharedFlow<PptChapter>

    val chapterState: SharedFlow<PptChapter>

    val pageFlow: MutableSharedFlow<List<PptPage>>

    val currentPageFlow: MutableSharedFlow<PptPage>

    val pageState: SharedFlow<PptPage>

    val sentenceRespFlow: MutableSharedFlow<PptSentence>

    val sentenceState: SharedFlow<PptSentence>

    val answerRespFlow: MutableSharedFlow<BaseResponse<PptUserAnswerData>>

    val commentRespFlow: MutableSharedFlow<BaseResponse<List<PptComment>>>

    val loadingFlow: MutableSharedFlow<Boolean>

    val queryDataFlow: MutableSharedFlow<BaseResponse<List<PageQuestions>>>

    val messageState: SharedFlow<List<PptMessage>>

    val docInfoState: SharedFlow<DocumentInfo>

    val streamFlow: MutableSharedFlow<Any>

    val errorFlow: MutableSharedFlow<GenerateError>

    val errorState: SharedFlow<GenerateError>

    val contentFlow: MutableSharedFlow<FileContent>

    val contentState: SharedFlow<FileContent>

    val isPlayingFlow: MutableSharedFlow<Boolean>

    val documentFlow: SharedFlow<BaseResponse<List<LearnParams.DocumentData>>>

    var voicePlayer: SimpleAudioPlayer? = null
    var backupPlayer: SimpleAudioPlayer? = null
    var animPlayer: SimpleAudioPlayer? = null
    private var audioPlayer: SequenceAudioPlayer? = null
    var player: ExoPlayer? = null

    var chapterTitle: String? = null
    var coverBitmap: Bitmap? = null

    var isPlayingExplain: Boolean = false

    var currentPptId: String = ""

    var isGenerating = false

    var lastSentence: PptSentence? = null
    var autoPlayEnabled = false
    var isReady = false
    var isLoading = false
    var isBuffering = false
    private val isBusy = AtomicBoolean(false)
    var isCleared = false
    var pptData = PptData()

    // Reports the pending reading time every three seconds while logged in.
    fun updateDuration() {
        // Without a login no loop is started. Otherwise it runs until viewModelScope is cancelled.
        if (!LoginServiceProvider.isLogin()) return
        viewModelScope.launch {
            delay(3000)
            while (true) {
                // pendingSeconds is cleared only after a successful upload, so unsent seconds
                // carry over to the next attempt.
                if (AppPreferences.pendingSeconds > 0) {
                    // With no chapter yet, the duration is sent with an empty pptId.
                    val pptId = chapterState.latestOrNull()?.pptId ?: ""
                    val resp = ApiClient.apiService().updatePptUserDuration(UpDurationReq(AppPreferences.pendingSeconds, pptId))
                    if (resp.isCodeSuc()) {
                        AppPreferences.pendingSeconds = 0
                    }
                }
                delay(3_000)
            }
        }
    }

    private var currentPage: PptPage? = null

    private var pageRecords = mutableMapOf<String, PptPageRecord>()

    fun queryWelcomeAudio(setting: ChapterSetting): Job {
        return viewModelScope.launch {
            val resp = ApiClient.apiService().requestTextToSpeech(PptVoiceReq().apply {
                action = RequestMode.Normal.value
                // The welcome text depends on whether there is a recent chapter and whether the
                // voice language is English.
                text = getChapterTitle(chapterRespState.latestOrNull()?.data?.recentChapter == null, setting.voiceLanguage == "en")
                tts_args = setting.genTtsArgs()
            })
            val data = resp.data
            if (resp.isSuc() && data != null) {
                setVoiceSentence(PptSentence().also { sentence ->
                    sentence.welcome = true
                    sentence.voice = data
                })
                startVoicePlayback()
            }
        }
    }


    override fun onCleared() {
        // The duration is handed over before clearAll runs.
        val cacheKey = chapterState.latestOrNull()?.pptId
        ViewModelLocator.getViewModel(AppViewModel::class.java).updatePptDuration(cacheKey)
        isCleared = true
        stopPrimaryTimer(false)
        voicePlayer2.release2()
        audioPlayer?.release2()
        audioPlayer = null
        clearAll(true)
    }

    private var isSentencePending: Boolean = false
    private var pendingSentence: PptSentence? = null
    fun releaseTimers() {
        stopCurrentVoice()
        // Chapter and explain players are stopped only if they are currently playing.
        if (backupPlayer?.isPlaying2() ?: false) {
            stopChapterTimer()
        }

        if (animPlayer?.isPlaying2() ?: false) {
            stopExplainTimer()
        }
    }

    fun stopPrimaryTimer(resetLock: Boolean) {
        voicePlayer?.apply {
            // The lock on voicePlayer2 is reset only when a voicePlayer existed.
            release2()
            if (resetLock) {
                voicePlayer2.setLocked(false)
            }
        }
        voicePlayer = null
    }

    fun stopChapterTimer(resetLock: Boolean = true) {
        backupPlayer?.release2()
        backupPlayer = null
        if (resetLock) {
            voicePlayer2.setLocked(false, false)
        }
    }

    fun stopExplainTimer(resetLock: Boolean = true) {
        animPlayer?.release2()
        animPlayer = null
        if (resetLock) {
            voicePlayer2.setLocked(false)
        }
    }

    fun loadHighlight(
        showLoading: () -> Unit,
        hideLoading: () -> Unit,
        cb: (PdfProtocol) -> Unit
    ) {
        val pageState = pageState.latestOrNull()
        // With no current page, the document-level protocol is used, and cb is not called if that
        // is null too.
        if (pageState == null) {
            pptData.pdfProtocol?.let { cb.invoke(it) }
            return
        }
        // A page that already has a highlight answers at once. Otherwise the original page is
        // loaded asynchronously.
        pageState.highlight?.let(cb)
            ?: viewModelScope.launch {
                viewOriginalPage(showLoading, pageState, hideLoading, cb)
            }
    }

    fun seekTo(position: Long) {
        // Tries voicePlayer, then audioPlayer, then voicePlayer2.
        voicePlayer?.rewind(position) ?: audioPlayer?.rewind(position)
        ?: voicePlayer2.rewind(position)
    }

    /**
     * 释放资源
     */
    fun releasePlayer() {
        player?.release()
        player = null
    }

    fun resetPlayback(saveRecord: Boolean) {
        stopPrimaryTimer(false)
        coverBitmap = null
        chapterTitle = null
        voicePlayer2.stop2()
        // While buffering, the pending sentence is kept so it can still be played.
        if (!isBuffering) {
            isSentencePending = false
            pendingSentence = null
        }
        val chapterFlowInfo = chapterState.latestOrNull()
        val sentenceFlowInfo = sentenceState.latestOrNull()
        // The resume point is keyed by pptId and replaces any earlier record for that ppt.
        if (saveRecord && chapterFlowInfo != null && sentenceFlowInfo != null) {
            pageRecords[chapterFlowInfo.pptId] = PptPageRecord().apply {
                pageIndex = sentenceFlowInfo.pageIndex
                sentenceIndex = sentenceFlowInfo.index
            }
        }
        clearAll(false)
        chapterFlowInfo?.let {
            // The chapter's pptId is blanked only after the record above has been stored under it.
            it.pptId = ""
            saveChapter(it, false)
        }
    }

    /**
     * Malformed JSON or any other error is logged and returned as a failure instead of being
     * thrown.
     */
    fun handleExplainReceive(chapter: PptChapter, text: String, api: StreamApi): Result<Unit> {
        return kotlin.runCatching {
            // Ignore data from a stream that no longer belongs to this chapter.
            if (chapter.streamApi !== api) return@runCatching
            // The stream terminator marks the current voice page as complete only once, pushes
            // that state, and closes the stream.
            if (text == "[DONE]") {
                val curVoicePage = chapter.curVoicePage
                if (curVoicePage != null && !curVoicePage.sendLast) {
                    curVoicePage.sendLast = true
                    updatePageState(chapter, curVoicePage)
                }
                api.close()
                return@runCatching
            }
            val json = JSONObject(text)
            val type = json.optString("type")
            if (type == "append-text") {
                val string = json.optString("text")
                // Appended text needs a target page, so the first chunk creates a "system" page
                // when the chapter has none.
                if (chapter.pageList.isEmpty()) {
                    chapter.curVoicePage = PptPage().apply { id = "system" }
                    chapter.pageList.add(chapter.curVoicePage!!)
                }
                chapter.curVoicePage?.apply {
                    voiceMd += string
                    val list = PptSentenceCutter().splitSentences(voiceMd, false, "chinese")
                    // The whole accumulated voiceMd is split again on every chunk. Sentences at
                    // existing indices are updated in place, and only new ones are appended with
                    // id and index equal to the current size, so ids stay stable as text grows.
                    // For example, "A。B" gives two sentences; "A。B。C" then rewrites index 1 and
                    // adds index 2.
                    list.forEachIndexed { index, e ->
                        if (index in voiceSentences.indices) {
                            voiceSentences[index].text = e.text
                        } else {
                            voiceSentences.add(PptSentence().apply {
                                this.text = e.text
                                id = voiceSentences.size
                                this.index = voiceSentences.size
                            })
                        }
                    }
                    updatePageState(chapter, this)
                }
            } else if (type == "generated") {
                val string = json.optString("data")
                val page = PptPage().apply {
                    id = "system"
                    voiceMd = string
                    val list = PptSentenceCutter().splitSentences(string, false, "chinese")
                    this.voiceSentences.addAll(list
                        .mapIndexed { index, sentence ->
                            PptSentence().also {
                                it.text = sentence.text
                                it.id = index
                                it.index = index
                            }
                        })
                    // A "generated" message carries the full text at once, so the page is complete
                    // from the start.
                    sendLast = true
                }
                chapter.curVoicePage = page
                chapter.pageList.add(page)
                viewModelScope.launch {
                    // The saved read position is fetched only for a logged-in user on an
                    // unfinished document. Otherwise, or when the request fails, playback starts
                    // at sentence 0.
                    val position = if (isCompleted || !LoginServiceProvider.isLogin()) null else
                        ApiClient.apiService().getReadPosition(pptData.sessionId, pptData.resultId)
                    // Skips showing the page if the coroutine was cancelled while the request was
                    // running.
                    if (!isActive) return@launch
                    val data = position?.data
                    showPage(
                        chapter,
                        page,
                        if (position?.isSuc() == true && data != null) data.sentenceIndex else 0
                    )
                }
            }
        }.onFailure { AppLogger2.error("onExplainReceive", it) }
    }

    suspend fun createCustomChapter(
        pageStart: Int,
        pageEnd: Int
    ): BaseResponse<PptChapter> {
        return ApiClient.apiService()
            .createCustomChapter(
                CustomChapterReq(
                    pptData.docId, "${pptData.title} p.$pageStart-$pageEnd",
                    pageStart,
                    pageEnd,
                )
            )
    }

    fun getProgressPercent(): Int {
        val chapter = chapterState.latestOrNull() ?: return -1
        val sentence = sentenceState.latestOrNull() ?: return -1
        val list = ArrayList<PptSentence>()
        chapter.pageList.forEach {
            list.addAll(it.voiceSentences)
        }
        val index = list.indexOfFirst {
            it.uuid == sentence.uuid
        }
        if (index in list.indices) {
            // The result is the 1-based position as a truncated percentage. For example, index 2
            // of 8 sentences gives 3 / 8 * 100 = 37.5, which becomes 37. It returns -1 when there
            // is no chapter or sentence, or when the sentence's uuid is not found.
            return ((index + 1) / list.size.toFloat() * 100).toInt()
        }
        return -1
    }

    fun clearAll(resetResp: Boolean) {
        chapterRespFlow.latestOrNull()?.data?.chapters?.forEach {
            it.clear()
        }
        // The current chapter object is cleared only in auto-play mode.
        if (autoPlayEnabled) {
            chapterFlow.latestOrNull()?.clear()
        }
        currentPage = null
        listOfNotNull(
            pageFlow,
            chapterFlow,
            currentPageFlow,
            sentenceRespFlow,
            commentRespFlow,
            answerRespFlow,
            queryDataFlow,
            if (resetResp) chapterRespFlow else null
        ).forEach {
            // Resetting replay caches keeps new collectors from receiving stale values.
            // chapterRespFlow survives unless resetResp is true.
            it.resetReplayCache()
        }
    }

}
