package com.dalrarix.common.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.common.utils.PptAudioController
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.common.utils.SequenceAudioPlayer
import com.dalrarix.common.utils.SimpleAudioPlayer
import com.dalrarix.framework.ext.firstValue
import com.dalrarix.network.base.RequestMode
import com.dalrarix.network.base.StreamApi
import com.dalrarix.network.params.ChapterResp
import com.dalrarix.network.params.ChapterSetting
import com.dalrarix.network.params.ChapterStatistics
import com.dalrarix.network.params.LearnParams
import com.dalrarix.network.params.PageQuestions
import com.dalrarix.network.params.PptChapter
import com.dalrarix.network.params.PptChapterMetaData
import com.dalrarix.network.params.PptComment
import com.dalrarix.network.params.PptData
import com.dalrarix.network.params.PptPage
import com.dalrarix.network.params.PptPageRecord
import com.dalrarix.network.params.PptSentence
import com.dalrarix.network.params.PptUserAnswerData
import com.dalrarix.network.response.BaseResponse
import coroutine.launchTask
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.withContext
import api.ApiClient

// This file shows part of the PptViewModel class: its state, the public accessors, the
// explain and page-selection handling, and the generate and sentence flows.
// Final properties without an initializer here are assigned in the init block.
// Members it uses that are declared in other parts of the class:
//   val messages: CopyOnWriteArrayList<*>
//   val selectedPageFlow: MutableSharedFlow<PptPage>
//   fun cancelPlayback(value: Boolean)
//   fun setGenerating(value: Boolean)
//   fun setPlaybackDone(value: Boolean)
//   fun isInitialized(): Boolean
//   fun setSpeed(speed: Float)
//   fun applyChapterSetting(setting: ChapterSetting): Job
//   suspend fun getChapterSettingAsync(chapterId: String): ChapterSetting
//   fun playVoiceSentence(chapter: PptChapter, page: PptPage, sentence: PptSentence)
//   fun fetchChapter(chapter: PptChapter, data: String, api: StreamApi)
//   fun fetchChapterOutline(chapter: PptChapter, data: String, api: StreamApi)
//   suspend fun updatePageSelection(page: PptPage, sentenceIndex: Int, playFirstVoice: Boolean, replaceOnly: Boolean)
//   suspend fun explainInterrupt(chapter: PptChapter, api: StreamApi)
//   suspend fun selectSentenceCoroutine(sentence: PptSentence, scope: CoroutineScope)
//   class ChapterDataHandler, ApiReadyHandler, ApiErrorHandler (viewModel, chapter)
class PptViewModel(application: Application) : AndroidViewModel(application) {

    var sequencePlayer: SequenceAudioPlayer? = null
    private var isReady: Boolean = false
    var isStreaming: Boolean = false
        private set
    private var hasError: Boolean = false
    var isAutoPlay: Boolean = false
        private set
    var isMuted: Boolean = false
        private set
    var currentPage: PptPage? = null
    var currentSentence: PptSentence? = null
    var isSending: Boolean = false
        private set
    var chapterMetaData: PptChapterMetaData? = null
    private var currentIndex: Int = 0
    private var isLastSentence: Boolean = false
    var lastSentence: PptSentence? = null
    var audioPlayer: SimpleAudioPlayer? = null
    var pendingSentence: PptSentence? = null
    var selectedSentence: PptSentence? = null
    private var isBuffering: Boolean = false
    var backupPlayer: SimpleAudioPlayer? = null
    private var isSwitching: Boolean = false
    var isPlayingExplain: Boolean = false
        private set
    var pptData: PptData = PptData()
    var source: String = ""
        private set
    var pageRecords: MutableMap<String, PptPageRecord> = LinkedHashMap()

    val isBusy = AtomicBoolean(false)

    val voicePlayer: PptAudioController by lazy {
        PptAudioController()
    }

    private val chapterResponseFlow: MutableSharedFlow<BaseResponse<ChapterResp>>
    val chapterRespFlow: SharedFlow<BaseResponse<ChapterResp>>
    private val pageFlow: MutableSharedFlow<List<PptPage>>
    val chapterFlow: SharedFlow<PptChapter>
    private val selectExplainFlow: MutableSharedFlow<PptSentence>
    val explainSentenceFlow: SharedFlow<PptSentence>
    private val answerFlow: MutableSharedFlow<BaseResponse<PptUserAnswerData>>
    val answerResultFlow: SharedFlow<BaseResponse<PptUserAnswerData>>
    val commentsFlow: SharedFlow<BaseResponse<List<PptComment>>>
    private val statisticsFlow: MutableSharedFlow<ChapterStatistics>
    private val questionsFlow: MutableSharedFlow<BaseResponse<List<PageQuestions>>>
    val pageQuestionsFlow: SharedFlow<BaseResponse<List<PageQuestions>>>
    val explainFlag: SharedFlow<Boolean>
    private var requestCount: Int = 0
    val sentenceQueue: ArrayList<PptSentence>
    val sourceLiveData: MutableLiveData<String>
    private val documentDataFlow: MutableSharedFlow<BaseResponse<List<LearnParams.DocumentData>>>
    val documentFlow: SharedFlow<BaseResponse<List<LearnParams.DocumentData>>>

    fun generate(chapter: PptChapter): Job {
        return viewModelScope.launchTask {
            messages.clear()
            // Messages, playback and the generating flag are reset before any setting is loaded,
            // so nothing from an earlier run remains while the request is prepared.
            cancelPlayback(false)
            setGenerating(false)
            val dc = PptGlobalState
            val setting = if (dc.currentChapterSetting != null)
                dc.currentChapterSetting ?: dc.defaultChapterSetting
            else getChapterSettingAsync(chapter.id)

            setSpeed(setting.voiceSpeedFloat)
            voicePlayer.stop(true)
            // The playback-done flag and the chapter setting are applied only on the first
            // generation. Later runs keep the state already set up.
            if (!isInitialized()) {
                setPlaybackDone(true)
                applyChapterSetting(setting)
            }
            val streamApi: StreamApi = StreamApi(
                "/api/ppt/generate"
            ).withParams(
                setting.genParams().apply {
                    this["chapterId"] = chapter.id
                    // Horizontal documents are requested with generateType 2, and all others with
                    // 1.
                    this["generateType"] = if (chapter.horizontalDocument) 2 else 1
                }
            ).withOnDataReceive(ChapterDataHandler(this@PptViewModel, chapter))
                .withOnReconnect(ApiReadyHandler(this@PptViewModel, chapter))
                .withOnInterrupted(ApiErrorHandler(this@PptViewModel, chapter))
            // The chapter holds this api before restart() begins streaming into the handlers built
            // for that chapter.
            chapter.streamApi = streamApi
            streamApi.restart()
        }
    }

    fun isMaskedUserId(userId: String): Boolean {
        // The whole string must match, for example "用户123****4567". Any extra leading or trailing
        // characters make it fail.
        return Regex("""用户\d{3}\*{4}\d{4}""").matches(userId)
    }

    // Falls back from the single player to the sequence player, then to the shared controller.
    fun isAudioPlaying(): Boolean {
        val player: SimpleAudioPlayer = audioPlayer ?: sequencePlayer ?: voicePlayer
        return player.isPlaying()
    }

    fun selectExplainSentence(sentence: PptSentence) {
        chapterFlow.firstValue()?.let { chapter ->
            chapter.pptWSC?.sendRequest(
                mode = RequestMode.Play,
                pageId = sentence.pageId,
                pageNo = sentence.pageIndex,
                sentenceId = sentence.id
            )
        }
        // The play request above is sent even when this sentence is already selected; only the
        // re-emit and the page-record report are skipped for a repeat.
        if (selectExplainFlow.firstValue() == sentence) {
            return
        }
        viewModelScope.launchTask {
            selectExplainFlow.emit(sentence)
            // The page record is reported only after the new sentence has been emitted.
            reportPageRecord(sentence.index)
        }
    }

    fun selectPage(page: PptPage, sentenceIndex: Int, playFirstVoice: Boolean = true, replaceOnly: Boolean) {
        chapterFlow.firstValue()?.let { chapter ->
            page.voiceSentences.forEachIndexed { index, sentence ->
                if (!sentence.hasSent && (index != page.voiceSentences.size - 1 || page.sendLast)) {
                    playVoiceSentence(chapter, page, sentence)
                }
            }
            // The following page is also sent ahead, if it exists, so its sentences are ready
            // before the user reaches it.
            chapter.pageList.getOrNull(page.index + 1)?.let { nextPage ->
                nextPage.voiceSentences.forEachIndexed { index, sentence ->
                    if (!sentence.hasSent && (index != page.voiceSentences.size - 1 || page.sendLast)) {
                        playVoiceSentence(chapter, nextPage, sentence)
                    }
                }
            }
        }
        // Reselecting the current page only sends the pending sentences. The page flow and the
        // selection update run only when the page actually changes.
        if (page != currentPage) {
            currentPage = page
            viewModelScope.launchTask {
                selectedPageFlow.emit(page)
                // updatePageSelection is always run on the main thread, after selectedPageFlow has
                // emitted the new page.
                withContext(Dispatchers.Main) {
                    updatePageSelection(page, sentenceIndex, playFirstVoice, replaceOnly)
                }
            }
        }
    }

    fun selectPageAt(pageIndex: Int, restoreLastPlay: Boolean) {
        // Nothing happens while chapterFlow has no chapter.
        val chapter = chapterFlow.firstValue() ?: return
        val sentence = explainSentenceFlow.firstValue()
        var sentenceIndex = 0
        // Remember which sentence of the current page was played last
        if (restoreLastPlay && sentence != null && !sentence.isWelcome) {
            // Exactly one sentence of the page holding the current explain sentence keeps
            // isLastPlay, the one whose index matches. All others on that page are cleared.
            // Welcome sentences never set a mark.
            chapter.pageList.getOrNull(sentence.pageIndex)?.voiceSentences?.forEach {
                it.isLastPlay = it.index == sentence.index
            }
        }
        val page = chapter.pageList.getOrNull(pageIndex)
        if (page != null) {
            if (restoreLastPlay) {
                // indexOfFirst gives -1 when no sentence carries isLastPlay, which coerceAtLeast
                // turns into 0. For example, a page whose third sentence was marked resumes at
                // index 2, and an unmarked page starts at 0.
                sentenceIndex = page.voiceSentences.indexOfFirst { it.isLastPlay }.coerceAtLeast(0)
            }
            // When restoring the last played sentence, replaceOnly is passed as true. Otherwise it
            // is false and playFirstVoice keeps its default of true.
            selectPage(page, sentenceIndex, replaceOnly = restoreLastPlay)
        }
    }

    suspend fun updateChapterSetting(s: ChapterSetting): BaseResponse<ChapterSetting> {
        return ApiClient.getApiService().updateChapterSetting(s)
    }

    fun playSentence(sentence: PptSentence): Job {
        return viewModelScope.launchTask {
            selectSentenceCoroutine(sentence, this)
        }
    }

    fun loadChapter(chapter: PptChapter, api: StreamApi) {
        // With Main.immediate, the work starts at once when called from the main thread instead of
        // being posted for later.
        viewModelScope.launchTask(Dispatchers.Main.immediate) {
            explainInterrupt(chapter, api)
        }
    }

    fun onExplainReceive(chapter: PptChapter, data: String, api: StreamApi) {
        viewModelScope.launchTask(Dispatchers.Main.immediate) {
            fetchChapter(chapter, data, api)
        }
    }

    fun onGenerate(chapter: PptChapter, data: String, api: StreamApi) {
        viewModelScope.launchTask(Dispatchers.Main.immediate) {
            fetchChapterOutline(chapter, data, api)
        }
    }

    suspend fun reportPageRecord(sentenceIndex: Int?) {
        // A null index or a logged-out user reports nothing.
        sentenceIndex?.let {
            if (!LoginServiceProvider.isLogin()) {
                return
            }
            // The record is keyed by the current pptData sessionId and resultId and carries its
            // sessionType.
            ApiClient.getApiService().savePageRecord(
                pptData.sessionId,
                pptData.resultId,
                PptPageRecord().apply {
                    this.sentenceIndex = it
                    sessionType = pptData.sessionType
                }
            )
        }
    }
}
