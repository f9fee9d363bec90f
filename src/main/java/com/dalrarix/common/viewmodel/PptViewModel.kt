/*
 * Drives a slide-lecture player screen. It loads a document's chapters, opens a streamed
 * generation for the selected chapter and parses each streamed JSON message into pages, page HTML,
 * animation text and narration sentences. For each sentence it asks a per-chapter web socket for
 * synthesized audio, then plays that audio through a page audio controller or through separate
 * welcome, explanation and gift players. The UI reads the results from replay-one shared flows
 * such as _chapter, _page and _sentence, and many public properties are other names for those same
 * backing flows, so emitting into one reaches all of them. A typical run is init or selectChapter,
 * then generate, then handleGenerate per message, then selectPage and requestSentenceVoice, then
 * onReceiveVoice and playback. Coroutine timers count the seconds of audible playback and report
 * them to the server, and onCleared releases every player.
 */
package com.dalrarix.common.viewmodel

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.media3.exoplayer.ExoPlayer
import api.ApiClient
import com.dalrarix.common.utils.ChapterSettingStore
import com.dalrarix.common.utils.PptAudioController
import com.dalrarix.common.utils.SequenceAudioPlayer
import com.dalrarix.common.utils.SimpleAudioPlayer
import com.dalrarix.framework.ext.latestValue
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.network.base.InterruptReason
import com.dalrarix.network.base.StreamApi
import com.dalrarix.network.model.DeletePptPlaylistReq
import com.dalrarix.network.params.ChapterResp
import com.dalrarix.network.params.ChapterSetting
import com.dalrarix.network.params.ChapterStatistics
import com.dalrarix.network.params.DocumentInfo
import com.dalrarix.network.params.FileContent
import com.dalrarix.network.params.GenerateError
import com.dalrarix.network.params.LearnParams
import com.dalrarix.network.params.PageQuestions
import com.dalrarix.network.params.PptChapter
import com.dalrarix.network.params.PptChapterMetaData
import com.dalrarix.network.params.PptComment
import com.dalrarix.network.params.PptData
import com.dalrarix.network.params.PptMessage
import com.dalrarix.network.params.PptPage
import com.dalrarix.network.params.PptPageRecord
import com.dalrarix.network.params.PptSentence
import com.dalrarix.network.params.PptUserAnswerData
import com.dalrarix.network.response.BaseResponse
import coroutine.launchTask
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import com.dalrarix.main.voice.AudioPlaybackState
import androidx.lifecycle.ViewModel
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.network.bean.PptSentenceCutter
import com.dalrarix.network.params.PptVoice
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.network.base.PptWebSocket
import com.dalrarix.network.base.RequestMode
import com.dalrarix.network.params.PptVoiceReq
import coroutine.CoroutineLauncher
import kotlinx.coroutines.delay
import com.dalrarix.common.utils.AppConfig
import com.dalrarix.framework.ext.currentValue
import com.dalrarix.network.event.trackEvent
import coroutine.launchSafe
import kotlin.math.roundToInt
import com.dalrarix.framework.ext.latestOrNull
import com.dalrarix.network.model.PdfProtocol
import com.dalrarix.network.params.CustomChapterReq
import com.dalrarix.network.params.UpDurationReq
import kotlinx.coroutines.isActive
import logging.AppLogger
import org.json.JSONObject
import com.google.gson.reflect.TypeToken
import com.dalrarix.framework.ext.gson
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.framework.ext.getGson
import com.dalrarix.framework.ext.lastValue
import com.dalrarix.network.params.PptRecommendListReq
import coroutine.safeLaunch
import com.dalrarix.framework.ext.firstValue
import kotlinx.coroutines.withContext


/**
 * Extends AndroidViewModel, so it lives in viewModelScope; every coroutine launched below is
 * cancelled when the view model is cleared, which is also what ends the endless timer and duration
 * loops.
 */
class PptViewModel(app: Application) : AndroidViewModel(app) {
    /**
     * Sequence player: release() stops it, onCleared releases and nulls it, and it is the first
     * choice of isAudioPlaying and the fallback of the seek methods.
     */
    var audioPlayer: SequenceAudioPlayer? = null
    /**
     * Primary single-sentence player: setSpeed and setVolume target it, and stopPrimaryTimer
     * releases it and sets it to null.
     */
    var voicePlayer: SimpleAudioPlayer? = null
    /**
     * Released and nulled by stopChapterTimer; isHtmlPlaying and releaseTimers read its playing
     * state.
     */
    var backupPlayer: SimpleAudioPlayer? = null
    /**
     * Replaced on every playPauseAudio call (the old one is released first) and returned by
     * getPlayer.
     */
    var animPlayer: SimpleAudioPlayer? = null

    var autoPlaying: Boolean = false
    var autoPlayEnabled: Boolean = false
    /**
     * The controller is created only on first access to audioController; onCleared, isVoicePlaying
     * and stopCurrentVoice check isInitialized first so that releasing or stopping never builds a
     * controller just to discard it.
     */
    private val playerLazy = lazy {
        PptAudioController(this, SentenceListener(this))
    }
    var player: ExoPlayer? = null

    /**
     * Set once by the first generate run, which also stores that run's setting as the global
     * chapter setting; isCompleted mirrors it, and handleExplainReceive skips the read-position
     * fetch while it is true.
     */
    var chapterLoaded: Boolean = false
    var isBuffering: Boolean = false
    var isDestroyed: Boolean = false
    var isPlayingExplain = false
    var isLastSentence: Boolean = false
    var chapterMetaData: PptChapterMetaData? = null
    /**
     * Set by setPending; resetPlayback clears it, together with pendingSentence, only while not
     * buffering.
     */
    private var isSentencePending: Boolean = false

    var pptData = PptData()
    var currentPptId: String = ""
    var isReady = false
    var isGenerating = false
    private var isRegenerating = false
    var isRefreshing = false
    var hasError = false
    var isLoading = false
    var isSpeaking = false
    var isMuted = false
    /**
     * Holds the synthesized prompt from queryGiftAudio; resetPlayback clears it when not
     * buffering.
     */
    var pendingSentence: PptSentence? = null
    var queuedSentence: PptSentence? = null

    var coverBitmap: Bitmap? = null

    // 当前页信息
    var pageIndex: Int = 0
    var chapterTitle: String? = null
    var currentPage: PptPage? = null
    /**
     * Filled by queryPauseAudio and returned by getCurrentSentence, which is the sentence
     * playPauseAudio plays.
     */
    var lastSentence: PptSentence? = null
    var currentSentence: PptSentence? = null

    val sentenceQueue = arrayListOf<PptSentence>()

    /**
     * Saved reading positions keyed by pptId. resetPlayback writes an entry, and both
     * onReceiveVoiceMd and the "generated" message handler use it once and then remove it, so a
     * stored position wins over the server's only for the next load.
     */
    var pageRecords: MutableMap<String, PptPageRecord> = LinkedHashMap()

    /**
     * Copy-on-write so the list can be read through _messages while handleGenerate appends to it;
     * the same list instance is emitted each time, and generate clears it at the start of each
     * run.
     */
    val messages = CopyOnWriteArrayList<PptMessage>()

    /**
     * compareAndSet in selectChapter lets only the first chapter selection start the duration
     * timer and the duration upload loop.
     */
    val isBusy = AtomicBoolean(false)

    val pageIds: MutableList<String> = ArrayList()
    /** The finished pages' titles, as the page list and the page-title sheet read them. */
    val pageTitleList: MutableList<String> get() = pageIds

    /**
     * Replay of one: a late collector still receives the last emitted id list; chapterIdFlow and
     * stringsMutableFlow both expose this one flow.
     */
    private val _chapterIds = MutableSharedFlow<List<String>>(replay = 1)
    val chapterIdFlow: SharedFlow<List<String>> = _chapterIds
    val stringsMutableFlow: MutableSharedFlow<List<String>> get() = _chapterIds

    // ===== 响应对象 Flow =====

    private val _chapterResp = MutableSharedFlow<BaseResponse<ChapterResp>>(replay = 1)
    /**
     * Every backing flow below that has replay = 1 hands its last value to new collectors until
     * clearAll, selectChapter or retryGeneration resets its replay cache.
     */
    val chapterRespFlow: SharedFlow<BaseResponse<ChapterResp>> = _chapterResp

    private val _pageList = MutableSharedFlow<List<PptPage>>(replay = 1)
    val pageListFlow: MutableSharedFlow<List<PptPage>> = _pageList

    private val _chapter = MutableSharedFlow<PptChapter>(replay = 1)
    val chapterFlow: SharedFlow<PptChapter> = _chapter

    private val _page = MutableSharedFlow<PptPage>(replay = 1)
    val pageFlow: MutableSharedFlow<PptPage> = _page

    private val _sentence = MutableSharedFlow<PptSentence>(replay = 1)
    val sentenceFlow: MutableSharedFlow<PptSentence> = _sentence

    private val _inputSentence = MutableSharedFlow<PptSentence>(replay = 1)
    val inputSentenceFlow: SharedFlow<PptSentence> = _inputSentence

    private val _answer = MutableSharedFlow<BaseResponse<PptUserAnswerData>>(replay = 1)
    val answerFlow: SharedFlow<BaseResponse<PptUserAnswerData>> = _answer

    private val _comments = MutableSharedFlow<BaseResponse<List<PptComment>>>(replay = 1)
    val commentFlow: SharedFlow<BaseResponse<List<PptComment>>> = _comments

    private val _isLoading = MutableSharedFlow<Boolean>(replay = 1)
    val isLoadingFlow: SharedFlow<Boolean> = _isLoading

    private val _statistics = MutableSharedFlow<ChapterStatistics>(replay = 1)
    val statisticsFlow: SharedFlow<ChapterStatistics> = _statistics

    /**
     * No replay and no buffer: a question response emitted while nobody collects is dropped,
     * unlike the replayed flows around it.
     */
    private val _questions = MutableSharedFlow<BaseResponse<List<PageQuestions>>>()
    val questionsFlow: SharedFlow<BaseResponse<List<PageQuestions>>> = _questions

    private val _messages = MutableSharedFlow<List<PptMessage>>(replay = 1)
    val messagesFlow: SharedFlow<List<PptMessage>> = _messages

    internal val _docInfo = MutableSharedFlow<DocumentInfo>(replay = 1)
    val docInfoFlow: SharedFlow<DocumentInfo> = _docInfo

    /**
     * Used only as a refresh signal: handleGenerate emits a plain Any() after "ppt-initialized"
     * and "generated"; without replay, only collectors that are active at that moment see it.
     */
    private val _object = MutableSharedFlow<Any>()
    val objectFlow: SharedFlow<Any> = _object

    private val _error = MutableSharedFlow<GenerateError>(replay = 1)
    /**
     * Public and mutable so clearErrors and retryGeneration can reset its replay cache and a stale
     * error is not shown again.
     */
    val errorFlow: MutableSharedFlow<GenerateError> = _error

    private val _content = MutableSharedFlow<FileContent?>(replay = 1)
    val contentFlow: SharedFlow<FileContent?> = _content

    /**
     * Exposed as pageAnswerMap; keyed by string with a flag value.
     */
    private val _answerMap = mutableMapOf<String, Boolean>()

    private val _explainFlag = MutableSharedFlow<Boolean>(replay = 1)
    val explainFlagFlow: SharedFlow<Boolean> = _explainFlag

    /**
     * A plain counter that setPageRetryCount overwrites.
     */
    var remainRetryCount = 2

    fun setPageRetryCount(count: Int) {
        remainRetryCount = count
    }

    val sourceLiveData = MutableLiveData<String>()

    private val _docList = MutableSharedFlow<BaseResponse<List<LearnParams.DocumentData>>>(replay = 1)
    val docListFlow: SharedFlow<BaseResponse<List<LearnParams.DocumentData>>> = _docList

    // 请求失败时回退到缓存的设置，再回退到默认设置
    private suspend fun getChapterSetting(chapterId: String): ChapterSetting? {
        // Only a successful response that carries data is saved, so the cached setting is always
        // the last one the server returned successfully.
        val response = ApiClient.apiService.getChapterSetting(chapterId)
        var data = response.data
        if (response.isSuc() && data != null) {
            ChapterSettingStore.save(data)
        } else {
            data = ChapterSettingStore.getCached() ?: ChapterSettingStore.getDefault()
        }
        return data
    }

    fun handleInterrupt(chapter: PptChapter, reason: InterruptReason, streamApi: StreamApi) {
        // Main.immediate runs the emitter at once when the caller is already on the main thread,
        // instead of posting it for later.
        viewModelScope.launchTask(Dispatchers.Main.immediate) {
            GenerateInterruptedEmitter(chapter, streamApi, this@PptViewModel, reason)()
        }
    }

    /**
     * Emits into the replay-one _playerState, so a newly attached player bar gets the last
     * playing/paused state right away.
     */
    fun onPlayerStateChanged(state: Boolean): Job = viewModelScope.launchTask {
        playerStateFlow().emit(state)
    }

    fun onPlayerVoicePlayEnd(sentence: PptSentence): Job = viewModelScope.launchTask {
        // Every finished sentence, the welcome included, is forwarded to _inputSentence before any
        // filtering.
        _inputSentence.emit(sentence)
        if (sentence.isWelcome) return@launchTask
        // Clears playingSentence only if it is still this sentence (see updateSentenceState).
        updateSentenceState(sentence, false)
        val chapter = chapterFlow.latestValue() ?: return@launchTask
        if (chapter.pageList.isEmpty()) return@launchTask
        val pageCount = chapter.pageList.size
        // The sentence count comes from the page now in pageFlow. With a 5-page chapter whose
        // shown last page has 8 sentences, the chapter counts as finished only for index 7 on
        // pageIndex 4.
        val voiceSentences = pageFlow.latestValue()?.voiceSentences ?: return@launchTask
        // 只有最后一页的最后一句播完才算整章播放结束
        if (sentence.index != voiceSentences.size - 1 || sentence.pageIndex != pageCount - 1) return@launchTask
        isPlayCompleted = true
        // The finished chapter is removed from the playlist; AppViewModel is told only when the
        // server reports success.
        val response = ApiClient.apiService.deletePptPlaylistBatch(DeletePptPlaylistReq(listOf(chapter.id)))
        if (response.isCodeSuc()) {
            val appViewModel = ViewModelLocator.getViewModel(AppViewModel::class.java)
            // skipRefresh lets a caller remove the entry without flagging the playlist as changed.
            if (!skipPlaylistRefresh()) {
                appViewModel.setPlaylistChanged(true)
            }
            appViewModel.onPlaylistDelete(false, chapter.id)
        }
    }

    /**
     * Created lazily by onReceiveExplainVoice when the first explanation voice arrives; the
     * private setter keeps outside code from replacing it.
     */
    var explainPlayer: SequenceAudioPlayer? = null
        private set
    /**
     * play() takes the explanation branch while this is set.
     */
    private var isExplainMode: Boolean = false
    var isAnswering: Boolean = false
    private var isExplainPaused: Boolean = false
    /**
     * When set, the next play() restarts the explanation at the first sentence of the current
     * page, and only once, because it clears the flag.
     */
    private var replayExplainFromStart: Boolean = false
    private var isReleased: Boolean = false
    var isPlayEnabled: Boolean = false
    private var isSeeking: Boolean = false
    /**
     * Set through setSpeechEnabled; while true, play() leaves isExplainPaused and isPlayEnabled as
     * they were.
     */
    var keepPaused: Boolean = false
    private var isPageLoading: Boolean = false
    private var playingPage: PptPage? = null
    var playingSentence: PptSentence? = null
    var isPanelOpen: Boolean = false
    var giftSentence: PptSentence? = null
    var welcomePlayer: SimpleAudioPlayer? = null
    var giftPlayer: SimpleAudioPlayer? = null
    var isPlayCompleted: Boolean = false
    var pptId: String = ""

    val chapterFlow2: SharedFlow<PptChapter> get() = _chapter

    val currentPageFlow: SharedFlow<PptPage> get() = _page
    private val userAnswerFlow2: MutableSharedFlow<BaseResponse<PptUserAnswerData>> get() = _answer
    val userAnswerFlow: SharedFlow<BaseResponse<PptUserAnswerData>> get() = _answer
    val commentsFlow: SharedFlow<BaseResponse<List<PptComment>>> get() = _comments
    private val messagesFlow2: MutableSharedFlow<List<PptMessage>> get() = _messages
    val documentInfoFlow: SharedFlow<DocumentInfo> get() = _docInfo
    val pageAnswerMap: MutableMap<String, Boolean> get() = _answerMap
    var currentIndex: Int = 0
    val messageLiveData: MutableLiveData<String> = MutableLiveData()

    fun onPptWebPageVisible() {
        // Nothing is played until isPlayEnabled is set; play() sets it, and queryWelcomeAudio and
        // setTimerRunning call back into this method.
        if (!isPlayEnabled) {
            return
        }
        viewModelScope.launch(Dispatchers.Main) {
            // After the welcome has played once, only the controller lock is released; the welcome
            // never plays twice.
            if (isWelcomePlayed) {
                audioController.setLocked(false)
            } else {
                val sentence = welcomeSentence
                if (sentence == null) {
                    // The welcome sentence is not ready yet: reload the chapter up to three times
                    if (welcomeRetryCount < 3) {
                        // Trace: with no welcome sentence, the first three calls each reload the
                        // chapter through requestChapter, which also requests the welcome again
                        // through its own path; the fourth call gives up, marks the welcome as
                        // failed and unlocks the controller so page narration can start.
                        welcomeRetryCount = welcomeRetryCount + 1
                        val setting = PptGlobalState.currentChapterSetting
                        if (setting != null) {
                            requestChapter(setting)
                        }
                    } else {
                        isWelcomeFailed = true
                        audioController.setLocked(false)
                    }
                    return@launch
                }
                // A welcome player that already exists means the welcome is already playing, so a
                // second visible event does not start another one.
                if (welcomePlayer != null) {
                    return@launch
                }
                welcomePlayer = SimpleAudioPlayer(object : SimpleAudioPlayer.PlayerListener() {
                    override fun onSentenceStarted(sentence: PptSentence) {
                        super.onSentenceStarted(sentence)
                        showSentence(sentence)
                    }

                    override fun onSentenceFinished(sentence: PptSentence) {
                        super.onSentenceFinished(sentence)
                        // Clearing welcomePlayer lets pause() and play() fall back to the
                        // controller again.
                        isWelcomePlayed = true
                        welcomePlayer = null
                        audioController.setLocked(false)
                    }
                })
                // The welcome uses the chapter's voice speed so it matches the narration that
                // follows.
                val setting = PptGlobalState.currentChapterSetting
                if (setting != null) {
                    welcomePlayer?.setPlaybackSpeed(setting.getVoiceSpeedFloat())
                }
                welcomePlayer?.playSentence(sentence)
                currentSentence = sentence
            }
        }
    }

    fun onReceiveExplainVoice(chapter: PptChapter, page: PptPage, voice: PptVoice) {
        // Voices are matched to sentences by id within the given page; a voice for an unknown
        // sentence is ignored.
        val sentence = page.voiceSentences.firstOrNull { it.id == voice.sentenceId } ?: return
        // A sentence that already has a voice keeps it, so a voice sent twice is not played twice.
        if (sentence.voice != null) {
            return
        }
        PptGlobalState.resolveDuration(voice)
        sentence.voice = voice
        if (explainPlayer == null) {
            // The player is built over the page's own voiceSentences list, and later sentences
            // appended to that list are visible to it.
            explainPlayer = SequenceAudioPlayer(page.voiceSentences, object : SimpleAudioPlayer.PlayerListener() {
                override fun onStateChanged(playerState: Int) {
                    super.onStateChanged(playerState)
                    onPlayerStateChanged(explainPlayer?.isPlaying() == true)
                }

                override fun onSentenceStarted(sentence: PptSentence) {
                    super.onSentenceStarted(sentence)
                    showSentence(sentence)
                }

                override fun onSentenceFinished(sentence: PptSentence) {
                    super.onSentenceFinished(sentence)
                    // Only the page's last sentence ends the explanation: the state goes to not
                    // playing and, for a logged-in user, the statistics for pptId are fetched.
                    if (sentence.index == page.voiceSentences.size - 1) {
                        isExplainFinished = true
                        onPlayerStateChanged(false)
                        if (!LoginServiceProvider.isLogin()) {
                            return
                        }
                        viewModelScope.launch {
                            requestChapterStatistics(pptId)
                        }
                    }
                }
            })
        }
        val player = explainPlayer
        if (player != null) {
            viewModelScope.launch(Dispatchers.Main) {
                val shownSentence = latestValue(sentenceFlow)
                // Starts playback only when the player is idle and not loading, and when either
                // nothing is shown yet or the shown sentence is this one, so voices arriving for
                // later sentences do not cut into the one playing.
                if (!player.isPlaying() && !player.player.isLoading
                    && (shownSentence == null || shownSentence.id == sentence.id)
                ) {
                    onPlayerStateChanged(!isUserPaused)
                    // The user's pause state is passed along, so a voice arriving while the user
                    // has paused is loaded without undoing the pause.
                    player.playSentence(sentence, 0L, isUserPaused)
                }
            }
        }
    }

    fun onReceiveVoice(chapter: PptChapter, voice: PptVoice) {
        // The page is found by the voice's pageId and the sentence by its sentenceId; either
        // missing ends the call.
        val page = chapter.pageList.firstOrNull { voice.pageId == it.id } ?: return
        val sentence = page.voiceSentences.firstOrNull { it.id == voice.sentenceId } ?: return
        if (sentence.voice != null) {
            return
        }
        PptGlobalState.resolveDuration(voice)
        // isMale is null for sentences that are not part of a conversation, and those get no
        // speaker prefix.
        val male = sentence.isMale
        if (male != null) {
            val setting = PptGlobalState.currentChapterSetting
            // Prefix the speaker role in the chapter's voice language
            val speaker = if (setting?.voiceLanguage == "en") {
                if (male) "Male: " else "Female: "
            } else {
                if (male) "\u7537\uff1a" else "\u5973\uff1a"
            }
            // The prefix goes into the voice's text only; sentence.text stays as the cutter
            // produced it.
            voice.sentenceText = speaker + voice.sentenceText
        }
        sentence.voice = voice
        viewModelScope.launch(Dispatchers.Main) {
            val shownPage = latestValue(currentPageFlow)
            val shownSentence = latestValue(sentenceFlow)
            // Plays only on the page on screen, and only if nothing is shown, or the welcome is
            // shown while the controller has no sentence yet, or this voice belongs to the shown
            // sentence; a busy or loading controller is never interrupted.
            if (page.id == shownPage?.id && (shownSentence == null
                        || shownSentence.isWelcome && audioController.currentSentence == null
                        || !shownSentence.isWelcome && shownSentence.id == voice.sentenceId)
                && !audioController.isPlaying() && !audioController.player.isLoading
            ) {
                audioController.playSentence(
                    sentence, 0L,
                    audioController.skipAudio && audioController.isPaused()
                )
            }
        }
    }

    fun onReceiveVoiceMd(chapter: PptChapter, markdown: String, isLast: Boolean) {
        val curVoicePage = chapter.curVoicePage
        if (curVoicePage != null) {
            // Each chunk is appended, and then the whole accumulated script is split again,
            // because a sentence cut at a chunk boundary can change once more text arrives.
            curVoicePage.voiceMd = curVoicePage.voiceMd + markdown
            val setting = PptGlobalState.currentChapterSetting
            val cutter = PptSentenceCutter()
            val voiceMd = curVoicePage.voiceMd
            val isConversation = setting != null && setting.isConversation()
            val splitLanguage = setting?.getSplitLanguage() ?: "mixed"
            // Update already known sentences in place and append the new ones
            cutter.splitSentences(voiceMd, isConversation, splitLanguage).forEachIndexed { index, sentence ->
                if (index >= 0 && index < curVoicePage.voiceSentences.size) {
                    curVoicePage.voiceSentences[index].text = sentence.text
                } else {
                    val voiceSentences = curVoicePage.voiceSentences
                    val newSentence = PptSentence()
                    newSentence.text = sentence.text
                    newSentence.id = curVoicePage.voiceSentences.size
                    newSentence.index = curVoicePage.voiceSentences.size
                    newSentence.pageId = curVoicePage.id
                    newSentence.pageIndex = curVoicePage.index
                    newSentence.isMale = sentence.isMale
                    voiceSentences.add(newSentence)
                }
            }
            if (isLast) {
                // sendLast releases the page's last sentence for voice requests; until then its
                // text may still grow, so selectPage and updatePageState hold it back.
                curVoicePage.sendLast = true
            }
            val lastPage = playingPage
            // A reading position saved by resetPlayback for this pptId takes priority, is used
            // once and is then removed.
            val record = pageRecords[chapter.pptId]
            if (record != null) {
                val page = chapter.pageList.getOrNull(record.pageIndex)
                if (page != null) {
                    showPage(page, record.sentenceIndex)
                    pageRecords.remove(chapter.pptId)
                }
            } else if (lastPage != null && lastPage.id != curVoicePage.id) {
                // selectPage on the playing page also requests voices for the page after it, which
                // is the page now streaming.
                if (curVoicePage.index == lastPage.index + 1) {
                    showPage(lastPage)
                }
            } else {
                showPage(curVoicePage)
            }
        }
    }

    fun pause() {
        // Only one player is paused: the welcome if present, otherwise the explanation player,
        // otherwise the controller.
        val player = welcomePlayer ?: explainPlayer
        if (player != null) {
            player.pause()
        } else {
            audioController.pause()
        }
    }

    fun pauseExplain() {
        explainPlayer?.pause()
        onPlayerStateChanged(false)
    }

    fun play() {
        val chapter = latestValue(chapterFlow)
        val page = latestValue(currentPageFlow)
        val sentence = latestValue(sentenceFlow)
        // True only when the shown sentence is a regular sentence that is the last one of the
        // chapter's last page.
        val isLastSentence = chapter != null && page != null && sentence != null && !sentence.isWelcome
                && page.index == chapter.pageList.size - 1
                && sentence.index == page.voiceSentences.size - 1
        // Restarting requires that no welcome is active and that the controller reports playback
        // state 4; replay starts at page 0 without restoring old positions.
        if (welcomePlayer == null && isLastSentence && audioController.getPlaybackState() == 4) {
            // Playback reached the end of the chapter: start over from the first page
            selectPageAt(0, false)
            isPlayCompleted = false
        } else if (isExplainMode) {
            if (!keepPaused) {
                // Unless the finish card asked to keep the pause, a play request clears the
                // explanation pause flag.
                isExplainPaused = false
            }
            if (replayExplainFromStart) {
                val firstSentence = latestValue(currentPageFlow)?.voiceSentences?.firstOrNull()
                if (firstSentence != null) {
                    replayExplainFromStart = false
                    explainPlayer?.playSentence(firstSentence)
                }
            } else {
                explainPlayer?.play()
            }
        } else {
            if (!keepPaused) {
                // A play request outside explain mode enables automatic playback, which
                // onPptWebPageVisible checks first.
                isPlayEnabled = true
            }
            val player = welcomePlayer
            if (player != null) {
                player.play()
            } else {
                audioController.play()
            }
        }
    }

    fun playGiftAudio(): Job {
        return viewModelScope.launch {
            // The pending flag is cleared first; wasPlaying records whether any voice was audible,
            // so it can be resumed afterwards.
            isGiftAudioPending = false
            val wasPlaying = isVoicePlaying()
            giftPlayer = SimpleAudioPlayer(object : SimpleAudioPlayer.PlayerListener() {
                override fun onSentenceFinished(sentence: PptSentence) {
                    super.onSentenceFinished(sentence)
                    giftPlayer = null
                    // After the gift line ends the controller is unlocked, and narration resumes
                    // only if it was playing before.
                    audioController.setLocked(false)
                    if (wasPlaying) {
                        audioController.play()
                    }
                }
            })
            val setting = PptGlobalState.currentChapterSetting
            if (setting != null) {
                giftPlayer?.setPlaybackSpeed(setting.getVoiceSpeedFloat())
            }
            // Everything is paused and the controller is locked before the gift line starts, so
            // narration cannot take over while it plays.
            pause()
            audioController.setLocked(true)
            val sentence = giftSentence
            if (sentence != null) {
                giftPlayer?.playSentence(sentence)
            }
        }
    }

    fun setTimerRunning(running: Boolean) {
        // isGenerating follows the timer state, and starting it also tries to start the welcome.
        isGenerating = running
        if (running){
            onPptWebPageVisible()
        }
    }
    fun setThumbnail(bmp: android.graphics.Bitmap?) {
        coverBitmap = bmp
    }
    private var rePlayer: SimpleAudioPlayer? = null

    fun playPauseAudio() = CoroutineLauncher.launch(viewModelScope) {
        // The previous animPlayer is released before a new one takes the field, so two players are
        // never held at once.
        isExplainPaused = false;
        animPlayer?.release()
        animPlayer = SimpleAudioPlayer(SentenceEndCallback(this@PptViewModel))
        // 应用当前章节的语速
        val setting = com.dalrarix.common.utils.PptGlobalState.currentChapterSetting
        // The speed is applied through getPlayer(), which is the new animPlayer.
        setting?.let { getPlayer()?.setPlaybackSpeed(it.getVoiceSpeedFloat()) }
        // 停止当前语音
        stopCurrentVoice()
        // 取出当前句子并交给播放器播放
        getCurrentSentence()?.let { sen ->
            getPlayer()?.playSentence(sen)
        }
    }

    /**
     * These properties and the ones after them are further names for the same backing flows, so
     * reading or resetting through any of them affects all of them.
     */
    val chapterIds: SharedFlow<List<String>> get() = chapterIdFlow

    val pageState: SharedFlow<PptPage> get() = _page

    val documentDataFlow: SharedFlow<BaseResponse<List<LearnParams.DocumentData>>> get() = _docList
    val answerStateFlow: SharedFlow<BaseResponse<com.dalrarix.network.params.PptUserAnswerData>> get() = _answer
    val booleanState: SharedFlow<Boolean> = MutableSharedFlow(replay = 1)
    val errorState: SharedFlow<GenerateError> get() = _error

    /**
     * 某页题目
     */
    fun getPageQuestionsState(): SharedFlow<BaseResponse<List<PageQuestions>>> = pageQuestionsFlow;

    val pageQuestionsFlow: SharedFlow<BaseResponse<List<PageQuestions>>> get() = _pageQuestionsFlow

    val isCompleted: Boolean get() = chapterLoaded

    fun loadChapter(chapterId: String) = CoroutineLauncher.launch(viewModelScope) {
        // Runs ChapterMetaDataQuery for the given id in viewModelScope.
        ChapterMetaDataQuery(chapterId, this@PptViewModel)();
    }

    fun setLastUtterance(u: String?) {
        chapterTitle = u;
    }

    fun queryGiftAudio(type: Int) = CoroutineLauncher.launch(viewModelScope) {
        val response = ApiClient.getService().run {
            val req = PptVoiceReq().apply {
                action = RequestMode.Normal.value
                // The text comes from getPageKey; the chapter's voice language picks English or
                // Chinese, and its tts_args choose the voice.
                text = getPageKey(type, com.dalrarix.common.utils.PptGlobalState.currentChapterSetting?.voiceLanguage == "en")
                tts_args = com.dalrarix.common.utils.PptGlobalState.currentChapterSetting?.genTtsArgs()
            }
            requestTextToSpeech(req)
        }

        val voice = response.data
        // Only a successful response with voice data becomes pendingSentence; a failure leaves the
        // previous value.
        if (response.isSuc && voice != null) {
            val sentence = PptSentence();
            sentence.voice = voice;
            pendingSentence = sentence
        }
    }

    fun getPlayer(): SimpleAudioPlayer? {
        return animPlayer
    }

    /**
     * The JVM name keeps this method from clashing with the generated setter of the voicePlayer
     * property, which has the same signature; it sets rePlayer, not voicePlayer.
     */
    @JvmName("replaceVoicePlayer") fun setVoicePlayer(p: SimpleAudioPlayer?) {
        rePlayer = p
    }

    fun setWaiting(isWaiting: Boolean) {
        isPlayingExplain = isWaiting
    }

    fun setSpeed(speed: Float) {
        voicePlayer?.setPlaybackSpeed(speed)
    }

    fun setVolume(volume: Float) {
        // When rePlayer is set only it changes volume; voicePlayer is used only when rePlayer is
        // null.
        rePlayer?.setVolume(volume)?:voicePlayer?.setVolume(volume);
    }

    /**
     * The JVM name avoids a clash with the getter of the currentSentence property; this returns
     * lastSentence.
     */
    @JvmName("lastSpokenSentence") fun getCurrentSentence(): PptSentence? {
        return lastSentence
    }

    fun queryPauseAudio() = CoroutineLauncher.launch(viewModelScope) {
        val response = ApiClient.getService().run {
            val req = PptVoiceReq().apply {
                action = RequestMode.Normal.value
                // A fixed resume line in the chapter's language; the result is stored in
                // lastSentence for playPauseAudio.
                text = if (com.dalrarix.common.utils.PptGlobalState.currentChapterSetting?.voiceLanguage == "en") {
                    "OK, let's continue with our lesson."
                } else {
                    "好,我们接着讲。"
                }
                tts_args = com.dalrarix.common.utils.PptGlobalState.currentChapterSetting?.genTtsArgs()
            }
            requestTextToSpeech(req)
        }
        val voice = response.data
        if (response.isSuc && voice != null) {
            val sentence = PptSentence();
            sentence.voice = voice;
            lastSentence = sentence
        }
    }

    fun speakSentence(chapter: PptChapter, page: PptPage, sentence: PptSentence) {

        // Empty text is never sent, so an empty sentence never gets a voice.
        if (sentence.text.isEmpty()) return;

        if (chapter.pptWSC == null) {
            // One socket per chapter, created on first use, with a task id ending in "-system";
            // its voices go to onReceiveExplainVoice for this page, and a reconnect runs
            // ResetVoiceSentencesAction.
            chapter.pptWSC = PptWebSocket(
                chapter.id,
                taskId = chapter.id + "-system",
                onReconnect = ResetVoiceSentencesAction(page, this@PptViewModel, chapter)
            ) { voice ->
                onReceiveExplainVoice(chapter, page, voice)
            };
        }

        chapter.pptWSC?.sendRequest(
            RequestMode.Normal,
            page.id,
            page.index,
            sentence.text,
            sentence.id,
            setting = ChapterSetting().apply {
                // Explanation voices use this fixed timbre in a fresh setting instead of the
                // chapter's setting.
                ttsTimbre = "uk_woman16"
            }
        )
    }

    /**
     * 启动时长计时器：音频处于播放状态时，每秒累加 1 秒时长。
     */
    fun startDurationTimer() {
        // The loop has no exit of its own; it ends when viewModelScope is cancelled. selectChapter
        // starts it only once, through isBusy.
        CoroutineLauncher.launch(viewModelScope) {
            while (true) {
                delay(1000L)
                // Only seconds during which isAudioPlaying is true are counted; the total builds
                // up in preferences until updateDuration sends it.
                if (isAudioPlaying()) {
                    AppPreferences.pendingSeconds = AppPreferences.pendingSeconds + 1
                }
            }
        }
    }

    fun queryPptDocument(docId: String) =CoroutineLauncher.launch(viewModelScope) {
        DocumentInfoQuery(docId, this@PptViewModel)();
    }
    fun queryPptChapterComment(chapterId: String) =CoroutineLauncher.launch(viewModelScope) {
        // Always fetches the first page of ten comments.
        _comments.emit(ApiClient.getService().getChapterComments(chapterId, 1, 10));
    }
    fun queryPageQuestions(pageId: String,pageNumber:Int,pageSize: Int) = CoroutineLauncher.launch(viewModelScope) {
        _questions.emit(ApiClient.getService().getPptQuestions(pageId,pageNumber,pageSize));
    }
    fun queryChapterStatistics() = CoroutineLauncher.launch(viewModelScope) {
        // Without a current chapter id no request is made.
        val id = chapterFlow.latestValue()?.id
        if (id.isNullOrEmpty()) return@launch
        val response = ApiClient.getService().getChapterStatistics(id);
        if (response.isSuc) {
            // Emits only on success; the non-null assertion assumes a successful response always
            // carries data.
            _statistics.emit(response.data!!);
        }
    }

    fun release() {
        // 释放 audioPlayer（若存在）
        audioPlayer?.stop()
        isDestroyed = true
        isReleased = true
        onPlayerStateChanged(false)
    }

    /**
     * The JVM name keeps this apart from the generated getter of sentenceQueue.
     */
    @JvmName("sentenceQueueOf") fun getSentenceQueue() = sentenceQueue;

    // 共享状态
    private val textListFlow = MutableSharedFlow<List<String>>(replay = 1)
    private val chapterResponseFlow: MutableSharedFlow<BaseResponse<ChapterResp>> get() = _chapterResp
    private val mutableChapterFlow: MutableSharedFlow<PptChapter> get() = _chapter
    private val mutablePageFlow: MutableSharedFlow<PptPage> get() = _page
    private val sentencePlayFlow: SharedFlow<PptSentence> get() = _sentence
    private val mutableIsLoadingFlow: MutableSharedFlow<Boolean> get() = _isLoading
    val fileContentFlow: MutableSharedFlow<FileContent?> get() = _content

    fun getRefreshFlow(): SharedFlow<Any> = objectFlow

    /**
     * These JVM names keep the methods apart from the generated getters of the properties they
     * return.
     */
    @JvmName("documentDataFlowOf") fun getDocumentDataFlow(): SharedFlow<BaseResponse<List<LearnParams.DocumentData>>> = documentDataFlow
    @JvmName("fileContentFlowOf") fun getFileContentFlow(): SharedFlow<FileContent?> = fileContentFlow
    @JvmName("sentencePlayFlowOf") fun getSentencePlayFlow(): SharedFlow<PptSentence> = sentencePlayFlow
    fun getSentenceFlow(): SharedFlow<PptSentence> = sentenceFlow

    var currentPageIndex = 0
    private var isPlayerReplaced = false

    @set:JvmName("setIsAutoPlaying") var isAutoPlaying = false
    var isVoiceMuted = false

    // Session explain state
    var isSessionExplainMode = false
    var sessionExplainAutoPlay = false
    var sessionExplainReady = false

    fun queryPptChapterExamRank(chapterId: String): Job = viewModelScope.launchSafe {
        // The exam rank response goes to _answer, the same flow as answerFlow, userAnswerFlow and
        // answerResultFlow.
        _answer.emit(ApiClient.getInstance().getChapterExamRank(chapterId))
    }

    suspend fun queryPptChapterSync(docId: String?, pptId: String?, pageIndex: Int): BaseResponse<ChapterResp> {
        // Null ids are sent as empty strings.
        val response = ApiClient.getInstance().getChapter(docId ?: "", pptId ?: "", pageIndex)
        // Trace: three chapters are numbered 0, 1, 2; a custom recent chapter is then given index
        // 3 and added at the end.
        response.data?.chapters?.forEachIndexed { index, chapter ->
            chapter.index = index
        }
        // A custom recent chapter is appended after the regular chapters
        response.data?.recentChapter?.let { recentChapter ->
            if (recentChapter.custom) {
                recentChapter.index = response.data?.chapters?.size ?: 0
                response.data?.chapters?.add(recentChapter)
            }
        }
        // The replayed response is what queryWelcomeAudio and selectChapter later read;
        // clearAll(true) resets it.
        chapterResponseFlow.emit(response)
        return response
    }

    fun queryPptQuestions(pptId: String): Job = viewModelScope.launchSafe {
        _questions.emit(ApiClient.getInstance().getPptQuestions(pptId, 1, 20))
    }

    fun querySessionExplain(autoPlay: Boolean) {
        // Session explanations reuse the chapter and page model, keyed by the session result id.
        isSessionExplainMode = true
        sessionExplainAutoPlay = autoPlay
        // With no current chapter an empty one is made and emitted asynchronously; the code below
        // keeps working on the same object.
        val chapter = mutableChapterFlow.currentValue() ?: PptChapter().apply {
            viewModelScope.launchSafe {
                mutableChapterFlow.emit(this@apply)
            }
        }
        
        // A chapter from another result is emptied and the sequence player is stopped, so the old
        // explanation cannot keep playing.
        if (chapter.id != pptData.resultId) {
            sessionExplainReady = false
            chapter.clear()
            viewModelScope.launchSafe(Dispatchers.Main) {
                sequencePlayer?.stop()
            }
        }
        
        if (chapter.streamApi == null) {
            chapter.id = pptData.resultId
            trackEvent("SearchDetail-clickListenQA", mapOf("resultId" to pptData.resultId))
            // The stream path carries the session and result ids, and the app language is sent as
            // "lang".
            val streamApi = StreamApi("/api/session/${pptData.sessionId}/result/${pptData.resultId}/explain")
                .withParams(hashMapOf("lang" to AppConfig.getLanguage()))
                .withOnDataReceive { data, api ->
                    handleExplainReceive(chapter, data, api)
                }
                .withOnReconnect { api ->
                    viewModelScope.launchSafe(Dispatchers.Main.immediate) {
                        sessionExplainClear(chapter, api)
                    }
                }
                .withOnInterrupted { _, api ->
                    viewModelScope.launchSafe { onExplainInterrupted(chapter, api) }
                }
            chapter.streamApi = streamApi
            streamApi.restart()
        } else {
            // An existing stream means the explanation is already loaded, so a second call only
            // toggles playback of the sequence player.
            val audioPlayer = sequencePlayer ?: return
            viewModelScope.launchSafe(Dispatchers.Main) {
                if (shouldRestart) {
                    updatePlayingState(true)
                    isStopped = false
                    // shouldRestart plays from the first sentence of the first page and clears
                    // isStopped.
                    chapter.pageList.getOrNull(0)?.voiceSentences?.getOrNull(0)?.let { sentence ->
                        audioPlayer.playSentence(sentence)
                    }
                } else {
                    // The reported state is the opposite of the current one: a playing player is
                    // paused, a paused one resumes.
                    updatePlayingState(!audioPlayer.isPlaying())
                    if (audioPlayer.isPlaying()) {
                        audioPlayer.pause()
                    } else {
                        isPaused = false
                        audioPlayer.play()
                    }
                }
            }
        }
    }

    fun requestSentenceVoice(chapter: PptChapter, page: PptPage, sentence: PptSentence) {
        if (sentence.text.isEmpty()) return
        
        if (chapter.pptWSC == null) {
            // One voice socket per chapter, built on first use; its voices go to onReceiveVoice,
            // and a reconnect runs VoiceStateResetAction.
            chapter.pptWSC = PptWebSocket(
                chapter.id,
                onReconnect = VoiceStateResetAction(chapter, this),
            ) { onReceiveVoice(chapter, it) }
        }
        
        // hasSent is set before sending, so the page loops that call this method never request the
        // same sentence twice.
        sentence.hasSent = true
        chapter.pptWSC?.sendRequest(
            RequestMode.Normal,
            page.id,
            page.index,
            sentence.text,
            sentence.id,
            sentence.isMale,
            PptGlobalState.currentChapterSetting
        )
    }

    fun logLoadError(action: String, reason: String) {
        // Every load error is tagged with the current document id.
        trackEvent(
            "PPT-loadError", mapOf(
                "action" to action,
                "docId" to pptData.docId,
                "reason" to reason
            )
        )
    }

    /** The chapter's deck is known: its loading is logged and whether it was published to a topic is asked. */
    fun loadPpt(pptId: String) = viewModelScope.launchSafe {
        // The second argument marks this load as coming from a cached deck.
        logPptLoad(pptId, true)
        queryPptPublishStatus(pptId)
    }

    /** Shows page [index] of the chapter, unless a page is already shown and [isForce] is not set. */
    fun refreshPage(index: Int, isForce: Boolean) {
        // A forced refresh shows the page even if another one is shown; an index outside the page
        // list does nothing.
        if (!isForce && currentPage != null) return
        chapterFlow.latestValue()?.pageList?.getOrNull(index)?.let { selectPage(it) }
    }

    /** Picks the chapter up again (the network came back): a generation that failed starts over; [isForcePollingAnswer] also re-reads the chapter's meta data (whether its questions can be answered). */
    fun refreshChapter(chapter: PptChapter, isForcePollingAnswer: Boolean = false) {
        // Only the chapter on screen is picked up again.
        if (chapter.id != chapterFlow.latestValue()?.id) return
        retryGeneration()
        if (isForcePollingAnswer) loadChapter(chapter.id)
    }

    fun logPptLoad(pptId: String?, isLocal: Boolean) {
        trackEvent(
            "PPT-load", mapOf(
                "docId" to pptData.docId,
                "pptId" to pptId,
                "isCache" to isLocal
            )
        )
    }

    /**
     * Returns null, and logs nothing, when there is no current chapter.
     */
    fun logChapterAction(name: String, action: String): Unit? =
        chapterFlow.currentValue()?.let { chapter ->
            trackEvent(
                name, mapOf(
                    "action" to action,
                    "docId" to pptData.docId,
                    "chapterId" to chapter.id,
                    "pptId" to chapter.pptId
                )
            )
        }

    fun logChooseChapterPage(action: String, chapterId: String = "", startPage: Int = 0, endPage: Int = 0) {
        var params: Map<String, Any?> = mutableMapOf(
            "action" to action,
            "docId" to pptData.docId
        )
        
        // The chapter fields are added only when a chapter id is given, so a plain action event
        // carries only the action and the document id.
        if (chapterId.isNotEmpty()) {
            params = params + mapOf(
                "choosedChapterId" to chapterId,
                "startPage" to startPage,
                "endPage" to endPage
            )
        }
        
        trackEvent("PPT-chooseChapterPage", params)
    }

    fun updateProgress(sentence: PptSentence, force: Boolean) {
        val chapter = chapterFlow.currentValue() ?: return
        
        // An empty chapter or a missing current page stops the update.
        if (chapter.pageList.isEmpty()) return
        
        val totalPages = chapter.pageList.size
        val currentPage = pageFlow.currentValue() ?: return
        val totalSentences = currentPage.voiceSentences?.size ?: return
        
        // Without force, progress is counted only when a page's last sentence is reached; the
        // sentence count comes from the page in pageFlow.
        if (!force && sentence.index != totalSentences - 1) return
        
        // 检查是否读完了最后一句话
        if (sentence.pageIndex == totalPages - 1 && sentence.index == totalSentences - 1) {
            isLastSentence = true
        }
        
        // Trace: with 10 pages, reaching page index 2 gives round(3 / 10 * 100) = 30 percent.
        val progressPercent = ((sentence.pageIndex + 1).toFloat() / totalPages * 100).roundToInt()
        
        // Progress only ever moves forward: a lower value, for example after jumping back, is
        // neither stored nor sent.
        if (progressPercent > chapter.progress) {
            chapter.progress = progressPercent
            viewModelScope.launchSafe {
                updateChapterProgress(chapter, progressPercent)
            }
        }
    }

    /**
     * The JVM name keeps this apart from the generated getter of coverBitmap.
     */
    @JvmName("coverBitmapOf") fun getCoverBitmap(): Bitmap? {
        return coverBitmap
    }

    val chapter = MutableSharedFlow<List<String>>(1)

    val chapterState: SharedFlow<PptChapter> get() = _chapter

    val sentenceRespFlow: MutableSharedFlow<PptSentence> get() = _sentence

    val sentenceState: SharedFlow<PptSentence> get() = _sentence

    val answerRespFlow: MutableSharedFlow<BaseResponse<PptUserAnswerData>> get() = _answer

    val commentRespFlow: MutableSharedFlow<BaseResponse<List<PptComment>>> get() = _comments

    val loadingFlow: MutableSharedFlow<Boolean> get() = _isLoading

    val loadingState: SharedFlow<Boolean> get() = _isLoading

    /**
     * The narration's place in the chapter: Playing at sentence n of the chapter's sentences (the
     * bars count sentences), Completed once the last one is reached.
     */
    val playbackState: Flow<AudioPlaybackState>
        get() = sentenceFlow.map { s ->
            val all = chapterState.latestOrNull()?.pageList?.flatMap { it.voiceSentences }.orEmpty()
            // Trace: three pages with 4, 5 and 3 sentences give 12. The sentence at flat index 4
            // yields Playing(5, 12), index 11 yields Completed, and a sentence that is not found
            // (index -1) yields Playing(0, 12). Sentences are matched by uuid, since ids repeat
            // from page to page.
            val i = all.indexOfFirst { it.uuid == s.uuid }
            if (all.isNotEmpty() && i == all.lastIndex) AudioPlaybackState.Completed
            else AudioPlaybackState.Playing(i + 1, all.size)
        }

    /** Stores [percent] as the current chapter's progress; 0 starts it over next time. */
    fun saveProgress(percent: Int) {
        // Changes only the chapter object in memory; nothing is sent to the server here.
        chapterState.latestOrNull()?.progress = percent
    }

    val queryDataFlow: MutableSharedFlow<BaseResponse<List<PageQuestions>>> get() = _questions

    val messageState: SharedFlow<List<PptMessage>> get() = _messages

    val docInfoState: SharedFlow<DocumentInfo> get() = _docInfo

    val streamFlow: MutableSharedFlow<Any> get() = _object

    val contentState: SharedFlow<FileContent?> get() = _content

    val isPlayingFlow: MutableSharedFlow<Boolean> = MutableSharedFlow(replay = 1)

    val documentFlow: SharedFlow<BaseResponse<List<LearnParams.DocumentData>>> get() = _docList
    var isCleared = false

    // Reports the pending reading time every three seconds while logged in.
    fun updateDuration() {
        // The login check happens once, when the loop starts; logging in later does not start
        // uploads.
        if (!LoginServiceProvider.isLogin()) return
        viewModelScope.launch {
            delay(3000)
            while (true) {
                if (AppPreferences.pendingSeconds > 0) {
                    // Seconds go to the pptId of the current chapter, or to an empty id when there
                    // is none.
                    val pptId = chapterState.latestOrNull()?.pptId ?: ""
                    val sentSeconds = AppPreferences.pendingSeconds
                    val resp = ApiClient.apiService().updatePptUserDuration(UpDurationReq(sentSeconds, pptId))
                    if (resp.isCodeSuc()) {
                        // Only the seconds that were sent are subtracted, so seconds counted
                        // during the request stay; a failed request keeps all of them for the next
                        // round three seconds later.
                        AppPreferences.pendingSeconds = AppPreferences.pendingSeconds - sentSeconds
                    }
                }
                delay(3_000)
            }
        }
    }

    fun queryWelcomeAudio(setting: ChapterSetting): Job {
        return viewModelScope.launch {
            val resp = ApiClient.apiService().requestTextToSpeech(PptVoiceReq().apply {
                action = RequestMode.Normal.value
                // The first entry is assumed when the last chapter response has no recent chapter.
                text = buildWelcomeMessage(chapterRespFlow.latestOrNull()?.data?.recentChapter == null, setting.voiceLanguage == "en")
                tts_args = setting.genTtsArgs()
            })
            val data = resp.data
            if (resp.isSuc() && data != null) {
                // A successful welcome becomes welcomeSentence and is played through
                // onPptWebPageVisible, which still requires isPlayEnabled.
                welcomeSentence = (PptSentence().also { sentence ->
                    sentence.isWelcome = true
                    sentence.voice = data
                })
                onPptWebPageVisible()
            }
        }
    }

    override fun onCleared() {
        // The duration is handed to AppViewModel with the pptId before anything is released, while
        // the chapter flow still holds it.
        val cacheKey = chapterState.latestOrNull()?.pptId
        ViewModelLocator.getViewModel(AppViewModel::class.java).updatePptDuration(cacheKey)
        isCleared = true
        stopPrimaryTimer(false)
        voicePlayer?.release()
        audioPlayer?.release()
        audioPlayer = null
        welcomePlayer?.release()
        explainPlayer?.release()
        giftPlayer?.release()
        animPlayer?.release()
        // The controller's player is released only if the controller was ever created.
        if (playerLazy.isInitialized()) audioController.player.release()
        chapterFlow.latestOrNull()?.clear()
        // true also resets the replayed chapter response.
        clearAll(true)
    }
    fun releaseTimers() {
        // All voices are stopped first; the backup and animation players are then released only if
        // they still report playing.
        stopCurrentVoice()
        if (backupPlayer?.isPlaying() ?: false) {
            stopChapterTimer()
        }

        if (animPlayer?.isPlaying() ?: false) {
            stopExplainTimer()
        }
    }

    fun stopPrimaryTimer(resetLock: Boolean) {
        voicePlayer?.apply {
            // The lock on voicePlayer is reset only when a voicePlayer existed.
            release()
            if (resetLock) {
                // Inside apply the field still points to the released player; it is set to null
                // only after the block.
                voicePlayer?.setLocked(false)
            }
        }
        voicePlayer = null
    }

    fun stopChapterTimer(resetLock: Boolean = true) {
        // With resetLock the primary player is unlocked through the two-argument form.
        backupPlayer?.release()
        backupPlayer = null
        if (resetLock) {
            voicePlayer?.setLocked(false, false)
        }
    }

    fun stopExplainTimer(resetLock: Boolean = true) {
        // With resetLock, releasing the animation player also unlocks the primary player.
        animPlayer?.release()
        animPlayer = null
        if (resetLock) {
            voicePlayer?.setLocked(false)
        }
    }

    fun loadHighlight(
        showLoading: () -> Unit,
        hideLoading: () -> Unit,
        cb: (PdfProtocol) -> Unit
    ) {
        val pageState = pageState.latestOrNull()
        // Without a shown page, the document-wide PDF data is returned if present, else nothing.
        if (pageState == null) {
            pptData.pdfProtocol?.let { cb.invoke(it) }
            return
        }
        // A page that already has highlight data calls back at once; otherwise viewOriginalPage
        // fetches it and wraps the wait in the loading callbacks.
        pageState.highlight?.let(cb)
            ?: viewModelScope.launch {
                viewOriginalPage(this@PptViewModel, pageState, showLoading, hideLoading, cb)
            }
    }

    fun seekTo(position: Long) {
        // Tries voicePlayer, then audioPlayer, then voicePlayer.
        voicePlayer?.rewind(position) ?: audioPlayer?.rewind(position)
        ?: voicePlayer?.rewind(position)
    }

    /**
     * 释放资源
     */
    fun releasePlayer() {
        // Releases the ExoPlayer and drops it, so a later use has to create a new one.
        player?.release()
        player = null
    }

    fun resetPlayback(saveRecord: Boolean) {
        stopPrimaryTimer(false)
        coverBitmap = null
        chapterTitle = null
        voicePlayer?.stop()
        // While buffering, the pending sentence is kept so it can still play once the data
        // arrives.
        if (!isBuffering) {
            isSentencePending = false
            pendingSentence = null
        }
        val chapterFlowInfo = chapterState.latestOrNull()
        val sentenceFlowInfo = sentenceState.latestOrNull()
        // Trace: with sentence 2 of page 4 shown, pageRecords[pptId] becomes (4, 2), so the
        // reloaded deck opens at that spot instead of the server's read position.
        if (saveRecord && chapterFlowInfo != null && sentenceFlowInfo != null) {
            pageRecords[chapterFlowInfo.pptId] = PptPageRecord().apply {
                pageIndex = sentenceFlowInfo.pageIndex
                sentenceIndex = sentenceFlowInfo.index
            }
        }
        // The chapter response is kept (false), so the chapter list stays as it is.
        clearAll(false)
        chapterFlowInfo?.let {
            // Clearing pptId and reselecting with regenerate starts a fresh generation even though
            // the chapter has not changed.
            it.pptId = ""
            selectChapter(it, false, true)
        }
    }

    fun handleExplainReceive(chapter: PptChapter, text: String, api: StreamApi): Result<Unit> {
        // runCatching means a malformed message is logged and not thrown into the stream callback.
        return kotlin.runCatching {
            // Ignore data from a stream that no longer belongs to this chapter.
            if (chapter.streamApi !== api) return@runCatching
            if (text == "[DONE]") {
                val curVoicePage = chapter.curVoicePage
                // [DONE] releases the page's last sentence for voice requests and sends any
                // sentences not yet requested before the stream is closed.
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
                // The first text chunk creates a single page with the id "system" that holds the
                // whole explanation.
                if (chapter.pageList.isEmpty()) {
                    chapter.curVoicePage = PptPage().apply { id = "system" }
                    chapter.pageList.add(chapter.curVoicePage!!)
                }
                chapter.curVoicePage?.apply {
                    voiceMd += string
                    // As in onReceiveVoiceMd, the full text is split again each time and existing
                    // sentence objects are updated by index; explanation text is always split as
                    // Chinese prose, not as a conversation.
                    val list = PptSentenceCutter().splitSentences(voiceMd, false, "chinese")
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
                    sendLast = true
                }
                // A complete explanation arrives as one message and is added as a page whose
                // sentences are all known, so sendLast is set at once.
                chapter.curVoicePage = page
                chapter.pageList.add(page)
                viewModelScope.launch {
                    // The saved read position is fetched only for a logged-in user while the
                    // chapter has not been loaded yet.
                    val position = if (isCompleted || !LoginServiceProvider.isLogin()) null else
                        ApiClient.apiService().getReadPosition(pptData.sessionId, pptData.resultId)
                    // If the scope was cancelled during the request, the stale result is not
                    // shown.
                    if (!isActive) return@launch
                    val data = position?.data
                    // showPage with the chapter drops the result if another chapter has been
                    // selected since; without a valid position, playback starts at sentence 0.
                    showPage(
                        chapter,
                        page,
                        if (position?.isSuc() == true && data != null) data.sentenceIndex else 0
                    )
                }
            }
        }.onFailure { AppLogger.error("onExplainReceive", it) }
    }

    suspend fun createCustomChapter(
        pageStart: Int,
        pageEnd: Int
    ): BaseResponse<PptChapter> {
        // Trace: a document titled "Intro" with pages 3 to 7 gets the chapter title "Intro p.3-7".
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
        // -1 means no chapter or no sentence is shown.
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
            // Trace: with 12 sentences in total and the shown sentence at flat index 4, (4 + 1) /
            // 12 * 100 = 41.67, truncated to 41.
            return ((index + 1) / list.size.toFloat() * 100).toInt()
        }
        return -1
    }

    fun clearAll(resetResp: Boolean) {
        // Every chapter of the last response is cleared, not only the current one.
        chapterRespFlow.latestOrNull()?.data?.chapters?.forEach {
            it.clear()
        }
        // The current chapter object is cleared only when autoPlayEnabled is set.
        if (autoPlayEnabled) {
            chapterFlow.latestOrNull()?.clear()
        }
        currentPage = null
        // Several of these names point to the same backing flow, so some caches are reset twice;
        // the chapter response is included only with resetResp.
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
            (it as? MutableSharedFlow<*>)?.resetReplayCache()
        }
    }

    /**
     * Set when a generation stream finishes with [DONE] and cleared on a stream error.
     */
    var isGenerating2 = false

    /**
     * Has no replay; pageQuestionsFlow and getPageQuestionsState expose it.
     */
    private val _pageQuestionsFlow = MutableSharedFlow<BaseResponse<List<PageQuestions>>>()

    /**
     * Handles one streamed generation message for [chapter]; messages from a stream that
     * is no longer the chapter's stream are ignored.
     */
    fun handleGenerate(chapter: PptChapter, data: String, stream: StreamApi): Result<Unit> =
        runCatching {
            // Compared with != rather than by identity: a message from a stream replaced by a
            // newer generate call is ignored.
            if (chapter.streamApi != stream) return@runCatching
            if (data == "[DONE]") {
                isGenerating2 = true
                hasError = false
                stream.close()
                if (chapter.streamApi == stream) {
                    chapter.streamApi = null
                }
                // At the end, the page count becomes the number of pages actually received,
                // replacing the outline count.
                chapter.pageCount = chapter.pageList.size
                messages.add(PptMessage(data))
                CoroutineLauncher.launch(viewModelScope) {
                    _messages.emit(messages)
                }
                return@runCatching
            }
            val json = JSONObject(data)
            // Reconnect messages are not added to the message log.
            if (json.optString("type") != "reconnect") {
                messages.add(PptMessage(data))
                CoroutineLauncher.launch(viewModelScope) {
                    _messages.emit(messages)
                }
            }
            when (json.optString("type")) {
                "ppt-initialized" -> {
                    json.optJSONObject("data")?.let { pptData ->
                        val id = pptData.optString("id")
                        // The deck id is known from this point; the read-position request below is
                        // made, but its result is not used here.
                        chapter.pptId = id
                        logPptLoad(id, false)
                        CoroutineLauncher.launch(viewModelScope) {
                            _object.emit(Any())
                            if (LoginServiceProvider.isLogin()) {
                                ApiClient.api.getPptReadPosition(chapter.pptId)
                            }
                        }
                    }
                }

                "outline-page-start" -> {
                    // Each outline entry raises the expected page count before the page content
                    // arrives.
                    chapter.pageCount++
                }

                "page-start" -> {
                    // Later "append-text" messages of type "html" are added to this page until the
                    // next page-start.
                    chapter.curHtmlPage = findOrCreatePage(chapter, json)
                }

                "page-end" -> {
                    chapter.curHtmlPage?.isFinish = true
                    CoroutineLauncher.launch(viewModelScope) {
                        // Only finished pages are published, so the page list grows one complete
                        // page at a time.
                        val pages = chapter.pageList.filter { it.isFinish }
                        _pageList.emit(pages)
                    }
                }

                "generated" -> {
                    // A "generated" message carries a whole deck at once and replaces any pages
                    // streamed before it.
                    val result = json.optJSONObject("result")
                    val pages =
                        result?.optJSONArray("pages")?.toString()
                    if (result != null && !pages.isNullOrEmpty()) {
                        chapter.pptId = result.optString("pptId")
                        chapter.style = result.optString("style")
                        logPptLoad(chapter.pptId, true)
                        chapter.pageList.clear()
                        val tempPages: List<PptPage> =
                            gson(true).fromJson(pages, object : TypeToken<List<PptPage>>() {}.type)
                        chapter.pageList.addAll(tempPages)
                        // Every page in a complete deck counts as finished.
                        chapter.pageList.forEach { page -> page.isFinish = true }
                        chapter.pageCount = chapter.pageList.size
                        CoroutineLauncher.launch(viewModelScope) {
                            val pages = chapter.pageList.filter { it.isFinish }
                            _pageList.emit(pages)
                            _object.emit(Any())
                        }
                        if (chapter.pageList.isEmpty()) {
                            logLoadError("generated", "page list is empty")
                        }
                        // Each page is numbered by position, and its script is split into
                        // sentences numbered from 0 within that page; all text is already known,
                        // so sendLast is set at once.
                        chapter.pageList.forEachIndexed { index, page ->
                            page.index = index
                            val setting = PptGlobalState.currentChapterSetting
                            // Split the page's voice script into sentences, numbered within the page
                            val sentences = PptSentenceCutter().splitSentences(
                                page.voiceMd,
                                setting != null && setting.isConversation(),
                                setting?.getSplitLanguage() ?: "mixed"
                            ).mapIndexed { sentenceIndex, sentence ->
                                val pptSentence = PptSentence()
                                pptSentence.text = sentence.text
                                pptSentence.id = sentenceIndex
                                pptSentence.index = sentenceIndex
                                pptSentence.pageId = page.id
                                pptSentence.pageIndex = page.index
                                pptSentence.isMale = sentence.isMale
                                pptSentence
                            }
                            page.voiceSentences.addAll(sentences)
                            page.sendLast = true
                        }

                        // Runs on the main thread; the read position network call suspends
                        // without blocking it.
                        CoroutineLauncher.launch(viewModelScope, Dispatchers.Main) {
                            // The primary player is stopped only if it exists and is not idle.
                            if(isSpeechReady()) {
                                voicePlayer?.stop()
                            }
                            try {
                                // A locally saved position is used first and removed; otherwise a
                                // logged-in user's position is fetched from the server, and a
                                // logged-out user gets null.
                                val record: BaseResponse<PptPageRecord>? = pageRecords[chapter.pptId]?.let {
                                    pageRecords.remove(chapter.pptId)
                                    BaseResponse<PptPageRecord>(it)
                                } ?: run {
                                    if (!LoginServiceProvider.isLogin()) return@run null
                                    ApiClient.api.getPptReadPosition(chapter.pptId)
                                }
                                val d = record?.data
                                // A position whose page index is outside the deck is ignored and
                                // playback starts at the first page instead.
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
                                // A failed server answer is still logged even when playback fell
                                // back to the first page.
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
                                trackEvent(
                                    "GetReadPosError",
                                    mapOf(
                                        "error" to e.message,
                                        "code" to -1
                                    )
                                )
                                // Any failure while reading the position is logged with code -1,
                                // and the first page is shown instead.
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
                            onReceiveVoiceMd(chapter, "", true)
                        }
                    }
                }

                "append-text" -> {
                    val type = json.optString("textType")
                    val text = json.optString("text")
                    when (type) {
                        "html" -> {
                            chapter.curHtmlPage?.html = chapter.curHtmlPage?.html + text
                        }

                        "svg" -> {
                            chapter.curAnimPage?.animationText =
                                chapter.curAnimPage?.animationText + text
                        }

                        "voice-text" -> {
                            onReceiveVoiceMd(chapter, text, false)
                        }

                        "style" -> {
                            chapter.style += text
                        }
                    }
                }

                "error" -> {
                    logLoadError("stream-error", data)
                    stream.close()
                    if (chapter.streamApi == stream) {
                        chapter.streamApi = null
                    }
                    isGenerating2 = false
                    // An error body that cannot be parsed becomes a default error with code -1.
                    val e = runCatching {
                        gson(true).fromJson(data, GenerateError::class.java)
                    }.getOrNull() ?: GenerateError(-1, "生成失败，请重试", true)
                    // Only code -1 marks the chapter for retryGeneration; other codes are shown
                    // but cannot be retried from there.
                    hasError = e.code == -1
                    CoroutineLauncher.launch(viewModelScope) {
                        _error.emit(e)
                    }
                }
            }
        }.onFailure {
            AppLogger.error("onGenerate", it)
        }

    var isPaused = false
    var bitmap: Bitmap? = null
    var extraText: String? = null
    var isSending = false
    var secondaryPlayer: PptAudioController? = null
    /**
     * Exposes the controller's Lazy without forcing its creation.
     */
    val lazyValue: Lazy<Any?> get() = playerLazy
    var retryCount = 0

    /**
     * 从脱敏用户名（用户+3位数字+4个星号+4位数字）中取出末尾4位
     */
    fun extractPhoneSuffix(userName: String): String? {
        val regex = Regex("用户\\d{3}\\*{4}(\\d{4})")
        // Returns null when the name does not have that form.
        return regex.find(userName)?.groupValues?.get(1)
    }

    fun clearErrors() {
        errorFlow.resetReplayCache()
    }

    fun loadRecommendations() = viewModelScope.safeLaunch {
        // Recommendations are keyed by the current document id.
        _docList.emit(
            ApiClient.getService().getLessonRecommendations(
                PptRecommendListReq(pptData.docId)
            )
        )
    }

    fun retryGeneration(): Boolean {
        val chapter = chapterFlow2.lastValue() ?: return false
        // A retry happens only when no stream is open and the last error had code -1; the return
        // value says whether generation was restarted.
        if (chapter.streamApi == null && hasError) {
            errorFlow.resetReplayCache()
            chapter.pageList.clear()
            chapter.pageCount = 0
            chapter.curVoicePage = null
            chapter.curHtmlPage = null
            chapter.curAnimPage = null
            currentPage = null
            pageFlow.resetReplayCache()
            hasError = false
            isGenerating = false
            viewModelScope.safeLaunch {
                // The empty list clears the page list on screen before the new generation starts
                // filling it.
                pageListFlow.emit(emptyList())
            }
            generate(chapter)
            return true
        }
        return false
    }

    fun selectChapter(chapter: PptChapter, init: Boolean = false, regenerate: Boolean = false) {
        // Only the first call in this view model's life starts the two timers.
        if (isBusy.compareAndSet(false, true)) {
            startDurationTimer()
            updateDuration()
        }
        val prevChapter = chapterFlow2.lastValue()

        // Selecting the chapter already shown does nothing unless regenerate is set.
        if (regenerate || chapter != prevChapter) {
            if (prevChapter != null) {
                prevChapter.clear()
                // A custom chapter is removed from the chapter list once another chapter replaces
                // it.
                if (prevChapter.custom) {
                    chapterRespFlow.lastValue()?.data?.chapters?.remove(prevChapter)
                }
            }

            pptData.lastChapterId = chapter.id
            // The last chapter is saved in preferences as part of pptData, so init can reopen it
            // later.
            AppPreferences.lastPptData = getGson(true).toJson(pptData)
            stopPrimaryTimer(true)
            voicePlayer?.stop()
            voicePlayer?.currentSentence = null
            voicePlayer?.setLocked(false)
            voicePlayer?.skipAudio = false
            updatePlayingState(false)

            isGenerating = false
            hasError = false
            currentPptId = chapter.id
            sentenceFlow.resetReplayCache()
            pageFlow.resetReplayCache()
            currentPage = null
            viewModelScope.safeLaunch {
                _chapter.emit(chapter)
                // Only pages already marked finished are published, so a chapter left half
                // generated shows only its complete pages.
                pageListFlow.emit(chapter.pageList.filter { it.isFinish })
            }
            if (init) {
                // On init the global setting is cleared, so generate loads this chapter's own
                // setting.
                PptGlobalState.currentChapterSetting = null
            }
            // Order matters: generate opens the new stream, then the meta data, comments and exam
            // rank requests follow for the same chapter id.
            generate(chapter)
            loadChapter(chapter.id)
            queryPptChapterComment(chapter.id)
            queryPptChapterExamRank(chapter.id)

        }
    }

    fun findOrCreatePage(chapter: PptChapter, pageJson: JSONObject): PptPage {
        // A page id seen before returns the same page object, so repeated start messages never
        // duplicate pages.
        val id = pageJson.optString("id")
        return chapter.pageList.find { it.id == id } ?: PptPage().apply {
            this.id = id
            pageNum = pageJson.optInt("pageNum")
            // A new page's index is its position in the list at the time it is appended.
            index = chapter.pageList.size
            chapter.pageList.add(this)
        }
    }

    /**
     * Reports autoPlayEnabled, not the state of any player.
     */
    fun isPlaying(): Boolean = autoPlayEnabled

    val isHtmlPlaying: Boolean
        get() = backupPlayer?.isPlaying() == true

    /**
     * Reports isMuted.
     */
    fun isVoiceMode(): Boolean = isMuted

    val isRecording: Boolean
        get() = isSending

    fun seekTo2(timeMs: Long) {
        // voicePlayer takes precedence; audioPlayer seeks only when there is no voicePlayer.
        val player = voicePlayer
        if (player != null) {
            player.seekTo(timeMs)
        } else {
            val fallbackPlayer = audioPlayer
            if (fallbackPlayer != null) {
                fallbackPlayer.seekTo(timeMs)
            } else {
                voicePlayer?.seekTo(timeMs)
            }
        }
    }

    /**
     * 选中讲解页，并从指定句子开始播放
     */
    fun selectExplainPage(chapter: PptChapter, page: PptPage, targetSentenceIndex: Int) {
        page.voiceSentences.forEachIndexed { index, sentence ->
            if (!sentence.hasSent && !(index == page.voiceSentences.size - 1 && !page.sendLast)) {
                sentence.hasSent = true
                speakSentence(chapter, page, sentence)
            }
        }

        // Only a page change emits the page and plays the target sentence; reselecting the page
        // shown does nothing more.
        if (page != pageFlow.lastValue()) {
            viewModelScope.safeLaunch(Dispatchers.Main) {
                _page.emit(page)
                page.voiceSentences.getOrNull(targetSentenceIndex)?.let {
                    showSentence(it)
                    explainPlayer?.playSentence(it)
                }
            }
        }
    }

    fun buildWelcomeMessage(isFirstEntry: Boolean, isEnglish: Boolean): String {
        // The Chinese text uses an entry or return word chosen by isFirstEntry; English picks a
        // whole sentence.
        var name = if (isEnglish) "new student" else "新同学"
        val action = if (isFirstEntry) "进入" else "回到"
        if (!UserServiceProvider.isLogin()) {
            return if (isEnglish) {
                if (isFirstEntry) {
                    "Welcome aboard! Your learning journey starts now"
                } else {
                    "Good to see you again, $name!"
                }
            } else {
                "欢迎${name}${action}课堂"
            }
        }
        name = UserServiceProvider.getUserInfo()?.userName ?: name
        // A masked account name is never read out: only its last four digits are used.
        return if (isMaskedUserId(name)) {
            val phoneLastFourDigits = extractPhoneSuffix(name)
            if (isEnglish) {
                if (isFirstEntry) {
                    "Welcome user name ending with $phoneLastFourDigits aboard! Your learning journey starts now"
                } else {
                    "Welcome user name ending with $phoneLastFourDigits back to our class, oh, you are really study hard"
                }
            } else {
                "欢迎尾号${phoneLastFourDigits}的用户${action}课堂"
            }
        } else {
            if (isEnglish) {
                if (isFirstEntry) {
                    "Welcome $name aboard! Your learning journey starts now"
                } else {
                    "Welcome $name back to our class, oh, you are really study hard"
                }
            } else {
                "欢迎${name}${action}课堂"
            }
        }
    }

    fun buildThankMessage(reactionType: Int, isEnglish: Boolean): String {
        var name = if (isEnglish) "new student" else "新同学"
        if (UserServiceProvider.isLogin()) {
            val userId = UserServiceProvider.getUserInfo()?.userName ?: name
            if (isMaskedUserId(userId)) {
                val phoneLastFourDigits = extractPhoneSuffix(userId)
                name = if (isEnglish) {
                    "user name ending with $phoneLastFourDigits"
                } else {
                    "尾号${phoneLastFourDigits}的用户"
                }
            } else {
                name = userId
            }
        }
        return if (isEnglish) {
            // Reaction 1 and 2 have their own lines; any other value counts as applause.
            when (reactionType) {
                1 -> "So sweet of you, $name! Thanks for your flowers"
                2 -> "Aww thank you for your like, $name!"
                else -> "Aww thanks for the clap, $name!"
            }
        } else {
            "感谢${name}为我" + when (reactionType) {
                1 -> "鲜花"
                2 -> "点赞"
                else -> "鼓掌"
            }
        }
    }

    var sequencePlayer: SequenceAudioPlayer? = null
    var isStreaming: Boolean = false
        private set
    var isAutoPlay: Boolean = false
        private set
    var selectedSentence: PptSentence? = null
    private var isSwitching: Boolean = false
    /** The chapter on screen: its comments and its question socket are keyed by its id. */
    val source: String get() = chapterFlow.replayCache.lastOrNull()?.id ?: ""
    /** The sentence playing: the one sentenceFlow shows (the captions, the progress, the player bar). */
    internal val selectExplainFlow: MutableSharedFlow<PptSentence> get() = _sentence
    val explainSentenceFlow: SharedFlow<PptSentence> get() = selectExplainFlow
    val answerResultFlow: SharedFlow<BaseResponse<PptUserAnswerData>> get() = _answer
    val explainFlag: SharedFlow<Boolean> get() = _explainFlag
    private var requestCount: Int = 0

    fun generate(chapter: PptChapter): Job {
        return viewModelScope.launchTask {
            messages.clear()
            stopPrimaryTimer(false)
            isGenerating = false
            val dc = PptGlobalState
            // Setting order: the global setting if one is set, else the chapter's setting from
            // getChapterSetting, else the default.
            val setting = if (dc.currentChapterSetting != null)
                dc.currentChapterSetting ?: dc.defaultChapterSetting
            else getChapterSetting(chapter.id) ?: dc.defaultChapterSetting

            setSpeed(setting.getVoiceSpeedFloat())
            voicePlayer?.stop()
            // Only the first generation stores its setting globally; later chapters keep using
            // that global setting until selectChapter with init clears it.
            if (!chapterLoaded) {
                chapterLoaded = true
                PptGlobalState.currentChapterSetting = setting
            }
            val streamApi: StreamApi = StreamApi(
                "/api/ppt/generate"
            ).withParams(
                setting.genParams().filterValues { it != null }.mapValues { it.value!! }.toMutableMap().apply {
                    this["chapterId"] = chapter.id
                    this["generateType"] = if (chapter.horizontalDocument) 2 else 1
                }
            ).withOnDataReceive(ChapterDataHandler(this@PptViewModel, chapter))
                .withOnReconnect(ApiReadyHandler(this@PptViewModel, chapter))
                .withOnInterrupted(ApiErrorHandler(this@PptViewModel, chapter))
            // The stream is stored on the chapter before it starts, so handleGenerate accepts its
            // messages and drops those of any earlier stream.
            chapter.streamApi = streamApi
            streamApi.restart()
        }
    }

    fun isMaskedUserId(userId: String): Boolean {
        // The whole name has to match, not just part of it.
        return Regex("""用户\d{3}\*{4}\d{4}""").matches(userId)
    }

    // Falls back from the single player to the sequence player, then to the shared controller.
    fun isAudioPlaying(): Boolean {
        // Only the first non-null player is asked, so an idle audioPlayer hides a voicePlayer that
        // is playing.
        val player: SimpleAudioPlayer? = audioPlayer ?: sequencePlayer ?: voicePlayer
        return player?.isPlaying() == true
    }

    fun selectExplainSentence(sentence: PptSentence) {
        // The socket is told to play the sentence even when that sentence is already selected.
        chapterFlow.firstValue()?.let { chapter ->
            chapter.pptWSC?.sendRequest(
                action = RequestMode.Play,
                pageId = sentence.pageId,
                pageIndex = sentence.pageIndex,
                sentenceId = sentence.id
            )
        }
        // Reselecting the sentence already shown neither emits it again nor reports the read
        // position again.
        if (selectExplainFlow.firstValue() == sentence) {
            return
        }
        viewModelScope.launchTask {
            selectExplainFlow.emit(sentence)
            // The read position is reported with the sentence's index within its page.
            reportPageRecord(sentence.index)
        }
    }

    fun selectPage(page: PptPage, sentenceIndex: Int = 0, playFirstVoice: Boolean = true, replaceOnly: Boolean = false) {
        // Voices are requested for this page and for the next one ahead of time; a page's last
        // sentence waits until sendLast.
        chapterFlow.firstValue()?.let { chapter ->
            page.voiceSentences.forEachIndexed { index, sentence ->
                if (!sentence.hasSent && (index != page.voiceSentences.size - 1 || page.sendLast)) {
                    requestSentenceVoice(chapter, page, sentence)
                }
            }
            chapter.pageList.getOrNull(page.index + 1)?.let { nextPage ->
                nextPage.voiceSentences.forEachIndexed { index, sentence ->
                    if (!sentence.hasSent && (index != nextPage.voiceSentences.size - 1 || nextPage.sendLast)) {
                        requestSentenceVoice(chapter, nextPage, sentence)
                    }
                }
            }
        }
        // currentPage is set at once, so a second call for the same page made before the coroutine
        // runs does not emit again.
        if (page != currentPage) {
            currentPage = page
            viewModelScope.launchTask {
                _page.emit(page)
                // Selection touches players, so it runs on the main thread after the page has been
                // emitted.
                withContext(Dispatchers.Main) {
                    updatePageSelection(page, sentenceIndex, playFirstVoice, replaceOnly)
                }
            }
        }
    }

    fun selectPageAt(pageIndex: Int, restoreLastPlay: Boolean) {
        val chapter = chapterFlow.firstValue() ?: return
        val sentence = explainSentenceFlow.firstValue()
        var sentenceIndex = 0
        // Remember which sentence of the current page was played last
        if (restoreLastPlay && sentence != null && !sentence.isWelcome) {
            chapter.pageList.getOrNull(sentence.pageIndex)?.voiceSentences?.forEach {
                it.isLastPlay = it.index == sentence.index
            }
        }
        val page = chapter.pageList.getOrNull(pageIndex)
        if (page != null) {
            if (restoreLastPlay) {
                // Trace: with sentence 3 of page 1 shown, going to page 2 and back with
                // restoreLastPlay resumes page 1 at sentence 3; an unmarked page starts at 0.
                sentenceIndex = page.voiceSentences.indexOfFirst { it.isLastPlay }.coerceAtLeast(0)
            }
            // A restored page is only shown, not played (replaceOnly).
            selectPage(page, sentenceIndex, replaceOnly = restoreLastPlay)
        }
    }

    suspend fun updateChapterSetting(s: ChapterSetting): BaseResponse<ChapterSetting> {
        return ApiClient.getApiService().updateChapterSetting(s)
    }

    fun playSentence(sentence: PptSentence): Job {
        return viewModelScope.launchTask {
            SelectSentenceCoroutine(sentence, this@PptViewModel)()
        }
    }

    fun loadChapter(chapter: PptChapter, api: StreamApi) {
        viewModelScope.launchTask(Dispatchers.Main.immediate) {
            // Despite its name, this overload forwards an interrupted explanation stream to
            // onExplainInterrupted.
            onExplainInterrupted(chapter, api)
        }
    }

    fun onExplainReceive(chapter: PptChapter, data: String, api: StreamApi) {
        viewModelScope.launchTask(Dispatchers.Main.immediate) {
            handleExplainReceive(chapter, data, api)
        }
    }

    fun onGenerate(chapter: PptChapter, data: String, api: StreamApi) {
        viewModelScope.launchTask(Dispatchers.Main.immediate) {
            handleGenerate(chapter, data, api)
        }
    }

    suspend fun reportPageRecord(sentenceIndex: Int?) {
        // A null index, or a logged-out user, sends nothing.
        sentenceIndex?.let {
            if (!LoginServiceProvider.isLogin()) {
                return
            }
            ApiClient.getApiService().updateReadPosition(
                pptData.sessionId,
                pptData.resultId,
                PptPageRecord().apply {
                    this.sentenceIndex = it
                    // The position is saved for the session result together with its session type.
                    sessionType = pptData.sessionType
                }
            )
        }
    }

    // ---- members the callers use under these names ----
    val audioController: PptAudioController get() = playerLazy.value
    var isWelcomePlayed: Boolean = false
    var welcomeSentence: PptSentence? = null
    private var welcomeRetryCount: Int = 0
    var isWelcomeFailed: Boolean = false
    var isExplainFinished: Boolean = false
    var isUserPaused: Boolean = false
    var isGiftAudioPending: Boolean = false
    var shouldRestart: Boolean = false
    var isStopped: Boolean = false
    var skipRefresh: Boolean = false
    private val _playerState = MutableSharedFlow<Boolean>(replay = 1)

    fun playerStateFlow(): MutableSharedFlow<Boolean> = _playerState

    fun skipPlaylistRefresh(): Boolean = skipRefresh

    /** Marks the sentence as the one playing, or clears it when it stopped. */
    fun updateSentenceState(sentence: PptSentence, playing: Boolean) {
        // Compared by identity, so a sentence that ends late cannot clear a newer sentence that
        // has already started.
        if (playing) playingSentence = sentence else if (playingSentence === sentence) playingSentence = null
    }

    /** Reloads the chapters of the current document with the given setting applied. */
    fun requestChapter(setting: ChapterSetting): Job = viewModelScope.launchSafe {
        PptGlobalState.currentChapterSetting = setting
        // With a chapter shown, it is generated again with the new setting; otherwise the chapter
        // list is loaded again.
        val chapter = chapterFlow.latestValue()
        if (chapter != null) selectChapter(chapter, init = false, regenerate = true)
        else queryPptChapterSync(pptData.docId, pptData.sourceId, pptData.sourceType)
    }

    fun showSentence(sentence: PptSentence) {
        currentSentence = sentence
        // currentSentence is set at once; the emission reaches the collectors on the main thread.
        viewModelScope.launch(Dispatchers.Main) { _sentence.emit(sentence) }
    }

    suspend fun requestChapterStatistics(id: String) {
        // An empty id sends no request; statistics are emitted only on success with data.
        if (id.isEmpty()) return
        val response = ApiClient.getService().getChapterStatistics(id)
        val data = response.data
        if (response.isSuc && data != null) _statistics.emit(data)
    }

    /**
     * The controller counts only if it has already been created, so this check never creates it.
     */
    fun isVoicePlaying(): Boolean = welcomePlayer?.isPlaying() == true || explainPlayer?.isPlaying() == true
            || (playerLazy.isInitialized() && audioController.isPlaying())

    /** Stops whatever voice is sounding: welcome, explain, gift and the page controller. */
    fun stopCurrentVoice() {
        welcomePlayer?.stop()
        explainPlayer?.stop()
        giftPlayer?.stop()
        rePlayer?.stop()
        if (playerLazy.isInitialized()) audioController.stop()
        // The player bar is always told that nothing plays, whatever was stopped.
        onPlayerStateChanged(false)
    }

    /** The spoken text of a gift/pause prompt of the given type. */
    fun getPageKey(type: Int, isEnglish: Boolean): String = when (type) {
        // 1 is the gift line, 2 the break line, and any other type gives the resume line.
        1 -> if (isEnglish) "Thank you for the gift!" else "谢谢你的礼物！"
        2 -> if (isEnglish) "Let's take a short break." else "我们稍微休息一下。"
        else -> if (isEnglish) "OK, let's continue with our lesson." else "好的，我们继续上课。"
    }

    /**
     * False both when there is no voicePlayer and when it is idle.
     */
    fun isSpeechReady(): Boolean = voicePlayer?.isIdle() == false

    fun updatePlayingState(playing: Boolean) {
        isSpeaking = playing
        // isStopped can only be cleared here: playing clears it, and stopping keeps whatever value
        // it had.
        isStopped = !playing && isStopped
        onPlayerStateChanged(playing)
    }

    /** Requests voices for the page's unsent sentences and shows the page again if it is current. */
    fun updatePageState(chapter: PptChapter, page: PptPage) {
        page.voiceSentences.forEachIndexed { index, sentence ->
            if (!sentence.hasSent && (index != page.voiceSentences.size - 1 || page.sendLast)) {
                requestSentenceVoice(chapter, page, sentence)
            }
        }
        // With no page shown, this page becomes the current one; another page already on screen is
        // not replaced.
        if (currentPage == null || currentPage?.id == page.id) {
            currentPage = page
            viewModelScope.launch(Dispatchers.Main) { _page.emit(page) }
        }
    }

    /**
     * The page is selected from the given sentence; a page already current is not emitted again.
     */
    fun showPage(page: PptPage, sentenceIndex: Int = 0) = selectPage(page, sentenceIndex)

    fun showPage(chapter: PptChapter, page: PptPage, sentenceIndex: Int) {
        // Results for a chapter that is no longer current are dropped.
        if (chapterFlow.latestValue()?.id == chapter.id) selectPage(page, sentenceIndex)
    }

    /** Shows the selected sentence of the page and, unless replaceOnly, plays it. */
    fun updatePageSelection(
        page: PptPage, sentenceIndex: Int = 0, playFirstVoice: Boolean = true,
        replaceOnly: Boolean = false, toStart: Boolean = false
    ) {
        val index = if (toStart) 0 else sentenceIndex
        // The player turned the page itself (the last sentence of the page ended): the page shown follows.
        if (page !== currentPage) {
            currentPage = page
            viewModelScope.launch { _page.emit(page) }
        }
        // An index outside the page falls back to its first sentence; a page with no sentences
        // stays shown but plays nothing.
        val sentence = page.voiceSentences.getOrNull(index) ?: page.voiceSentences.firstOrNull() ?: return
        showSentence(sentence)
        // While the welcome plays, or when only replacing, the sentence becomes the controller's
        // current one without playing, so the welcome is not cut off.
        if (replaceOnly || !playFirstVoice || welcomePlayer != null) {
            audioController.currentSentence = sentence
        } else if (sentence.voice != null) {
            audioController.playSentence(sentence)
        }
    }

    /** Jumps 15 s back, across sentences when the page controller plays. */
    fun seekBackward() {
        // voicePlayer takes precedence; the controller rewinds only when there is no voicePlayer.
        voicePlayer?.rewind(15_000L) ?: audioController.rewind(15_000L)
    }

    /** Jumps 30 s ahead, across sentences when the page controller plays. */
    fun seekForward() {
        // Without a voicePlayer, the controller's seekTo3 receives the 30-second step.
        voicePlayer?.let { it.seekTo(it.player.currentPosition + 30_000L) } ?: audioController.seekTo3(30_000L)
    }

    /** Loads the play list entry: the answer explanation, or the lecture's chapters and its last chapter. */
    suspend fun init(data: PptData, isExplain: Boolean) {
        pptData = data
        // An explanation entry skips the chapter list and starts the session explanation with
        // autoplay.
        if (isExplain) {
            withContext(Dispatchers.Main) { querySessionExplain(true) }
            return
        }
        val resp = queryPptChapterSync(data.docId, data.sourceId, data.sourceType)
        val chapters = resp.data?.chapters
        // The chapter saved as lastChapterId is reopened, else the first one; without chapters
        // nothing is selected.
        val chapter = chapters?.find { it.id == data.lastChapterId } ?: chapters?.firstOrNull() ?: return
        withContext(Dispatchers.Main) { selectChapter(chapter, init = true) }
    }

    /** The choice made on the lecture's finish card ("share", "replay", "next", "recommend"), for the player screen. */
    val finishActionFlow = MutableSharedFlow<String>(extraBufferCapacity = 1)

    /** While the finish card is up, play() leaves the pause the user kept. */
    fun setSpeechEnabled(enabled: Boolean) {
        // Only keepPaused is set here.
        keepPaused = enabled
    }

    /** The current chapter's meta data, queried once when not loaded yet. */
    suspend fun getChapterMetaData(): PptChapterMetaData? {
        // The query runs only while no meta data is held and a chapter is shown; the value held
        // afterwards is returned, and it can still be null.
        if (chapterMetaData == null) chapterFlow.latestOrNull()?.let { ChapterMetaDataQuery(it.id, this)() }
        return chapterMetaData
    }

    /** Marks that a sentence waits to be played once the current one ends. */
    fun setPending() {
        // isSentencePending stays set until resetPlayback clears it while not buffering.
        isSentencePending = true
    }
}
