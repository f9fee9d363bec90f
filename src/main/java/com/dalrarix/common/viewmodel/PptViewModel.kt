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

class PptViewModel(app: Application) : AndroidViewModel(app) {

    lateinit var audioPlayer: SequenceAudioPlayer
    lateinit var voicePlayer: SimpleAudioPlayer
    lateinit var backupPlayer: SimpleAudioPlayer
    lateinit var animPlayer: SimpleAudioPlayer

    var autoPlaying: Boolean = false
    var autoPlayEnabled: Boolean = false
    /**
     * The controller is created on first access, not when the view model is built.
     */
    private val playerLazy = lazy {
        PptAudioController(this, SentenceListener())
    }
    lateinit var player: ExoPlayer

    private var chapterLoaded: Boolean = false
    private var isBuffering: Boolean = false
    var isDestroyed: Boolean = false
    var isPlayingExplain = false
    var isLastSentence: Boolean = false
    var chapterMetaData: PptChapterMetaData? = null
    private var isSentencePending: Boolean = false

    var pptData = PptData()
    var currentPptId: String = ""
    var isReady = false
    var isGenerating = false
    private var isRegenerating = false
    var isRefreshing = false
    private var hasError = false
    var isLoading = false
    var isSpeaking = false
    var isMuted = false
    var pendingSentence: PptSentence? = null
    var queuedSentence: PptSentence? = null


    var coverBitmap: Bitmap? = null

    // 当前页信息
    private var pageIndex: Int = 0
    var chapterTitle: String? = null
    var currentPage: PptPage? = null
    private var lastSentence: PptSentence? = null
    private var currentSentence: PptSentence? = null

    val sentenceQueue = arrayListOf<PptSentence>()

    /**
     * LinkedHashMap keeps records in insertion order when iterated.
     */
    private var pageRecords: MutableMap<String, PptPageRecord> = LinkedHashMap()

    /**
     * Iterators see a snapshot, so messages can be added while the list is being iterated.
     */
    private val messages = CopyOnWriteArrayList<PptMessage>()

    val isBusy = AtomicBoolean(false)

    val pageIds: MutableList<String> = ArrayList()

    /**
     * Replay of 1 gives new collectors the latest list right away; each emission replaces the
     * previous one.
     */
    private val _chapterIds = MutableSharedFlow<List<String>>(replay = 1)
    val chapterIdFlow: SharedFlow<List<String>> = _chapterIds

    // ===== 响应对象 Flow =====

    private val _chapterResp = MutableSharedFlow<BaseResponse<ChapterResp>>(replay = 1)
    val chapterRespFlow: SharedFlow<BaseResponse<ChapterResp>> = _chapterResp

    private val _pageList = MutableSharedFlow<List<PptPage>>(replay = 1)
    val pageListFlow: SharedFlow<List<PptPage>> = _pageList

    private val _chapter = MutableSharedFlow<PptChapter>(replay = 1)
    val chapterFlow: SharedFlow<PptChapter> = _chapter

    private val _page = MutableSharedFlow<PptPage>(replay = 1)
    val pageFlow: SharedFlow<PptPage> = _page

    private val _sentence = MutableSharedFlow<PptSentence>(replay = 1)
    val sentenceFlow: SharedFlow<PptSentence> = _sentence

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
     * No replay: values emitted while nothing is collecting are dropped, and late collectors never
     * see earlier ones.
     */
    private val _questions = MutableSharedFlow<BaseResponse<List<PageQuestions>>>()
    val questionsFlow: SharedFlow<BaseResponse<List<PageQuestions>>> = _questions

    private val _messages = MutableSharedFlow<List<PptMessage>>(replay = 1)
    val messagesFlow: SharedFlow<List<PptMessage>> = _messages

    private val _docInfo = MutableSharedFlow<DocumentInfo>(replay = 1)
    val docInfoFlow: SharedFlow<DocumentInfo> = _docInfo

    /**
     * Like questionsFlow, this has no replay, so emits only reach active collectors.
     */
    private val _object = MutableSharedFlow<Any>()
    val objectFlow: SharedFlow<Any> = _object

    private val _error = MutableSharedFlow<GenerateError>(replay = 1)
    val errorFlow: SharedFlow<GenerateError> = _error

    private val _content = MutableSharedFlow<FileContent>(replay = 1)
    val contentFlow: SharedFlow<FileContent> = _content

    private val _answerMap = mutableMapOf<String, Boolean>()

    private val _explainFlag = MutableSharedFlow<Boolean>(replay = 1)
    val explainFlagFlow: SharedFlow<Boolean> = _explainFlag

    var remainRetryCount = 2

    val sourceLiveData = MutableLiveData<String>()

    private val _docList = MutableSharedFlow<BaseResponse<List<LearnParams.DocumentData>>>(replay = 1)
    val docListFlow: SharedFlow<BaseResponse<List<LearnParams.DocumentData>>> = _docList

    // 请求失败时回退到缓存的设置，再回退到默认设置
    private suspend fun getChapterSetting(chapterId: String): ChapterSetting? {
        val response = ApiClient.apiService.getChapterSetting(chapterId)
        var data = response.data
        // A successful response with null data also falls back, and only non-null server data is
        // cached.
        if (response.isSuc() && data != null) {
            ChapterSettingStore.save(data)
        } else {
            data = ChapterSettingStore.getCached() ?: ChapterSettingStore.getDefault()
        }
        return data
    }

    private fun handleInterrupt(chapter: PptChapter, reason: InterruptReason, streamApi: StreamApi) {
        // Main.immediate runs onInterrupted without a re-dispatch when the caller is already on
        // the main thread, which keeps it in order with the caller's work.
        viewModelScope.launchTask(Dispatchers.Main.immediate) {
            streamApi.onInterrupted(chapter, reason)
        }
    }

    fun onPlayerStateChanged(state: Boolean): Job = viewModelScope.launchTask {
        playerStateFlow().emit(state)
    }

    fun onPlayerVoicePlayEnd(sentence: PptSentence): Job = viewModelScope.launchTask {
        // Emitted before the welcome check, so collectors of inputSentenceFlow also receive
        // welcome sentences, which are never marked or counted.
        _inputSentence.emit(sentence)
        if (sentence.isWelcome) return@launchTask
        updateSentenceState(sentence, false)
        // Relies on the replay of 1 on chapterFlow and pageFlow; before the first emission there
        // is no latest value and nothing after this point runs.
        val chapter = chapterFlow.latestValue() ?: return@launchTask
        if (chapter.pageList.isEmpty()) return@launchTask
        val pageCount = chapter.pageList.size
        val voiceSentences = pageFlow.latestValue()?.voiceSentences ?: return@launchTask
        // 只有最后一页的最后一句播完才算整章播放结束
        if (sentence.index != voiceSentences.size - 1 || sentence.pageIndex != pageCount - 1) return@launchTask
        setPlayCompleted(true)
        // The chapter is removed from the playlist only after the whole chapter has been played.
        // On a failed response the completion flag stays set but no playlist refresh happens.
        val response = ApiClient.apiService.deletePptPlaylist(DeletePptPlaylistReq(listOf(chapter.id)))
        if (response.isCodeSuc()) {
            val appViewModel = ViewModelLocator.getViewModel(AppViewModel::class.java) as AppViewModel
            if (!skipPlaylistRefresh()) {
                appViewModel.setPlaylistChanged(true)
            }
            // Runs on every successful delete; skipPlaylistRefresh only controls the changed flag.
            appViewModel.refreshPlaylist(false, chapter.id)
        }
    }

}
