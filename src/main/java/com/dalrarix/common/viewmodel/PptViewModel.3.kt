package com.dalrarix.common.viewmodel

import androidx.lifecycle.viewModelScope
import androidx.media3.exoplayer.ExoPlayer
import api.ApiClient
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.utils.SequenceAudioPlayer
import com.dalrarix.common.utils.SimpleAudioPlayer
import com.dalrarix.framework.ext.latestValue
import com.dalrarix.network.base.PptWebSocket
import com.dalrarix.network.base.RequestMode
import com.dalrarix.network.params.ChapterSetting
import com.dalrarix.network.params.GenerateError
import com.dalrarix.network.params.LearnParams
import com.dalrarix.network.params.PageQuestions
import com.dalrarix.network.params.PptChapter
import com.dalrarix.network.params.PptMessage
import com.dalrarix.network.params.PptPage
import com.dalrarix.network.params.PptSentence
import com.dalrarix.network.params.PptVoiceReq
import com.dalrarix.network.response.BaseResponse
import coroutine.CoroutineLauncher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class PptViewModel : androidx.lifecycle.ViewModel() {

    private var audioPlayer: SequenceAudioPlayer? = null

    var pageIndex = 0;

    var chapterTitle: String? = null;
    var currentPptId = ""

    private var chapterLoaded = false

    var coverBitmap: android.graphics.Bitmap? = null
    private var isGenerating:Boolean = false
    var isReady = false;
    fun setTimerRunning(running: Boolean) {
        isGenerating = running
        // Only starting the timer triggers onWebPageVisible; stopping it just clears the flag.
        if (running){
            onWebPageVisible()
        }
    }
    private var isPlayingExplain = false
    fun setThumbnail(bmp: android.graphics.Bitmap?) {
        coverBitmap = bmp
    }

    /**
     * Iterators read a snapshot, so appends during iteration raise no
     * ConcurrentModificationException.
     */
    val messages = java.util.concurrent.CopyOnWriteArrayList<PptMessage>()

    private var currentPage: PptPage? = null

    private var player: ExoPlayer? = null
    private var isDestroyed = false
    private var isReleased = false
    private var animPlayer: SimpleAudioPlayer? = null
    private var lastSentence: PptSentence? = null
    private var currentSentence: PptSentence? = null
    private var rePlayer: SimpleAudioPlayer? = null

    private var isLoading: Boolean = false

    private val sentenceQueue: ArrayList<PptSentence>

    val isBusy = java.util.concurrent.atomic.AtomicBoolean(false)

    fun playPauseAudio() = CoroutineLauncher.launch(viewModelScope) {
        setPausedState(false);
        setExplainPlayer(SimpleAudioPlayer(SentenceEndCallback(this@PptViewModel)))
        // 应用当前章节的语速
        val setting = com.dalrarix.common.utils.PptGlobalState.getCurrentChapterSetting()
        // Speed is set before playSentence, so the sentence starts at the chapter speed; with no
        // setting the player keeps its current speed.
        setting?.let { getPlayer()?.setPlaybackSpeed2(it.voiceSpeedFloat) }
        // 停止当前语音
        stopCurrentVoice()
        // 取出当前句子并交给播放器播放
        getCurrentSentence()?.let { sen ->
            getPlayer()?.playSentence(sen)
        }
    }

    val chapterIds:StateFlow<List<String>> = chapterIdFlow;
    val pageIds: MutableList<String> = ArrayList()

    val pageState: StateFlow<PptPage>

    val documentDataFlow: StateFlow<BaseResponse<List<LearnParams.DocumentData>>>

    val inputSentenceFlow: MutableStateFlow<PptSentence>
    val answerFlow: MutableStateFlow<BaseResponse<com.dalrarix.network.params.PptUserAnswerData>>
    val answerStateFlow: StateFlow<BaseResponse<com.dalrarix.network.params.PptUserAnswerData>>
    val booleanState: StateFlow<Boolean>;
    val errorState: StateFlow<GenerateError>

    /**
     * 某页题目
     */
    fun getPageQuestionsState(): StateFlow<BaseResponse<List<PageQuestions>>> = pageQuestionsFlow;

    private val pageQuestionsFlow: StateFlow<BaseResponse<List<PageQuestions>>>

    val isCompleted: Boolean get() = chapterLoaded

    fun loadChapter(chapterId: String) = CoroutineLauncher.launch(viewModelScope) {
        queryChapterMeta(chapterId, this@PptViewModel);
    }

    fun setLastUtterance(u: String?) {
        chapterTitle = u;
    }


    fun queryGiftAudio(type: Int) = CoroutineLauncher.launch(viewModelScope) {
        val response = ApiClient.getService().run {
            val req = PptVoiceReq().apply {
                action = RequestMode.Normal.value
                // Only the exact value "en" picks English; any other language, or no chapter
                // setting, counts as not English.
                text = getPageKey(type, com.dalrarix.common.utils.PptGlobalState.getCurrentChapterSetting()?.voiceLanguage == "en")
                tts_args = com.dalrarix.common.utils.PptGlobalState.getCurrentChapterSetting()?.genTtsArgs()
            }
            requestTextToSpeech(req)
        }

        val voice = response.data
        // A failed response or missing voice is dropped silently, and nothing is queued.
        if (response.isSuc && voice != null) {
            val sentence = PptSentence();
            sentence.voice = voice;
            setPendingSentence(sentence);
        }
    }

    fun getPlayer(): SimpleAudioPlayer? {
        return animPlayer
    }

    fun setVoicePlayer(p: SimpleAudioPlayer?) {
        rePlayer = p
    }

    fun setWaiting(isWaiting: Boolean) {
        isPlayingExplain = isWaiting
    }

    fun setSpeed(speed: Float) {
        getVoicePlayer2().setPlaybackSpeed(speed)
    }

    fun setVolume(volume: Float) {
        // Falls back to the voice player when rePlayer is null or its call yields null.
        rePlayer?.setVolume2(volume)?:getVoicePlayer2().setVolume(volume);
    }

    fun getCurrentSentence(): PptSentence? {
        return lastSentence
    }

    fun queryPauseAudio() = CoroutineLauncher.launch(viewModelScope) {
        val response = ApiClient.getService().run {
            val req = PptVoiceReq().apply {
                action = RequestMode.Normal.value
                // Only "en" gives the English phrase; any other value, or no setting, gives the
                // Chinese one.
                text = if (com.dalrarix.common.utils.PptGlobalState.getCurrentChapterSetting()?.voiceLanguage == "en") {
                    "OK, let's continue with our lesson."
                } else {
                    "好,我们接着讲。"
                }
                tts_args = com.dalrarix.common.utils.PptGlobalState.getCurrentChapterSetting()?.genTtsArgs()
            }
            requestTextToSpeech(req)
        }
        val voice = response.data
        // The new sentence replaces the last sentence, so getCurrentSentence returns it
        // afterwards.
        if (response.isSuc && voice != null) {
            val sentence = PptSentence();
            sentence.voice = voice;
            setLastSentence(sentence);
        }
    }

    fun speakSentence(chapter: PptChapter, page: PptPage, sentence: PptSentence) {

        // Empty text returns before any socket exists, so it never opens a connection or sends a
        // request.
        if (sentence.text.isEmpty()) return;

        // The socket is built once per chapter and then reused, so its voice callback and reset
        // action stay bound to the page passed on the first call, even when later sentences come
        // from other pages.
        if (chapter.pptWSC == null) {
            chapter.pptWSC = PptWebSocket(
                action = "",
                reqId = "-system",
                lifecycle = ResetVoiceSentencesAction(page, this@PptViewModel, chapter)
            ) { voice ->
                playVoice(chapter, page, voice)
            };
        }

        chapter.pptWSC?.speak(
            RequestMode.Normal,
            page.id,
            page.index,
            sentence.text,
            sentence.id,
            setting = ChapterSetting().apply {
                // This timbre is fixed here and does not follow the current chapter setting's
                // voice.
                ttsTimbre = "uk_woman16"
            }
        )
    }

    /**
     * 启动时长计时器：音频处于播放状态时，每秒累加 1 秒时长。
     */
    fun startDurationTimer() {
        // Each call starts its own loop, which runs until viewModelScope is cancelled; every tick
        // adds one second only while audio is playing.
        CoroutineLauncher.launch(viewModelScope) {
            while (true) {
                delay(1000L)
                if (isAudioPlaying()) {
                    AppPreferences.setPendingSeconds(AppPreferences.getPendingSeconds() + 1)
                }
            }
        }
    }

    fun queryPptDocument(docId: String) =CoroutineLauncher.launch(viewModelScope) {
        queryDocumentInfo(docId, this@PptViewModel);
    }
    fun queryPptChapterComment(chapterId: String) =CoroutineLauncher.launch(viewModelScope) {
        // Always requests the first page of comments, ten per page.
        getPageFlow.emit(ApiClient.getService().getChapterComments(chapterId, 1, 10));
    }
    fun queryPageQuestions(pageId: String,pageNumber:Int,pageSize: Int) = CoroutineLauncher.launch(viewModelScope) {
        getQuestionsFlow.emit(ApiClient.getService().getPptQuestions(pageId,pageNumber,pageSize));
    }
    fun queryChapterStatistics() = CoroutineLauncher.launch(viewModelScope) {
        val id = getChapterFlow().latestValue?.id
        // Without a loaded chapter id no request is made.
        if (id.isNullOrEmpty()) return@launch
        val response = ApiClient.getService().getChapterStatistics(id);
        if (response.isSuc) {
            // A successful response with null data throws here.
            getOptionFlow.emit(response.data!!);
        }
    }

    fun release() {
        // 释放 audioPlayer（若存在）
        audioPlayer?.stop2()
        // Both flags are set after stopping the player, and then the stopped state is reported.
        isDestroyed = true
        isReleased = true
        onPlayerStateChanged(false)
    }

    fun getSentenceQueue() = sentenceQueue;
}
