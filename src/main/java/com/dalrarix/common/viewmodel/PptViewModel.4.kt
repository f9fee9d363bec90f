package com.dalrarix.common.viewmodel

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import api.ApiClient
import com.dalrarix.common.utils.AppConfig
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.common.utils.SequenceAudioPlayer
import com.dalrarix.common.utils.SimpleAudioPlayer
import com.dalrarix.framework.ext.currentValue
import com.dalrarix.network.base.PptWebSocket
import com.dalrarix.network.base.RequestMode
import com.dalrarix.network.base.StreamApi
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.params.ChapterResp
import com.dalrarix.network.params.FileContent
import com.dalrarix.network.params.LearnParams
import com.dalrarix.network.params.PageQuestions
import com.dalrarix.network.params.PptChapter
import com.dalrarix.network.params.PptData
import com.dalrarix.network.params.PptPage
import com.dalrarix.network.params.PptPageRecord
import com.dalrarix.network.params.PptSentence
import com.dalrarix.network.response.BaseResponse
import coroutine.launchSafe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlin.math.roundToInt

class PptViewModel(application: Application) : AndroidViewModel(application) {
    // 共享状态
    private val textListFlow = MutableSharedFlow<List<String>>(replay = 1)
    private val chapterResponseFlow: MutableSharedFlow<BaseResponse<ChapterResp>>
    private val pageListFlow: SharedFlow<List<PptPage>>
    private val mutableChapterFlow: MutableSharedFlow<PptChapter>
    private val chapterFlow: SharedFlow<PptChapter>
    private val mutablePageFlow: MutableSharedFlow<PptPage>
    private val pageFlow: SharedFlow<PptPage>
    private val sentenceFlow: SharedFlow<PptSentence>
    private val sentencePlayFlow: SharedFlow<PptSentence>
    private val mutableIsLoadingFlow: MutableSharedFlow<Boolean>
    private val isLoadingFlow: SharedFlow<Boolean>
    private val questionsFlow: SharedFlow<BaseResponse<List<PageQuestions>>>
    private val objectFlow: SharedFlow<Any>
    private val fileContentFlow: SharedFlow<FileContent>
    private val documentDataFlow: SharedFlow<BaseResponse<List<LearnParams.DocumentData>>>
    
    fun getRefreshFlow(): SharedFlow<Any> = objectFlow
    
    fun getDocumentDataFlow(): SharedFlow<BaseResponse<List<LearnParams.DocumentData>>> = documentDataFlow
    fun getFileContentFlow(): SharedFlow<FileContent> = fileContentFlow
    fun getSentencePlayFlow(): SharedFlow<PptSentence> = sentencePlayFlow
    fun getSentenceFlow(): SharedFlow<PptSentence> = sentenceFlow
    
    var currentPptId: String = ""
    
    // Data
    var pptData = PptData()
    var pageRecords = mutableMapOf<String, PptPageRecord>()
    
    // Page State
    var currentPage: PptPage? = null
    
    var currentPageIndex = 0
        
    // Sentence State
    var playingSentence: PptSentence? = null
    
    // Audio Players
    private val playerLazy: Lazy<SimpleAudioPlayer>
    var player: SequenceAudioPlayer? = null
    var voicePlayer: SimpleAudioPlayer? = null
    var backupPlayer: SimpleAudioPlayer? = null
    private var isPlayerReplaced = false
    
    private var coverBitmap: Bitmap? = null
    
    // State
    var isDestroyed = false
    
    var isAutoPlaying = false
    var isVoiceMuted = false
    var isLastSentence = false // 标记是否是全部读完（最后一句）
    
    private var isBuffering = false
    
    // Session explain state
    var isSessionExplainMode = false
    var sessionExplainAutoPlay = false
    var sessionExplainReady = false
    
    fun queryPptChapterExamRank(chapterId: String): Job = viewModelScope.launchSafe {
        examRankFlow.emit(ApiClient.getInstance().queryPptChapterExamRank(chapterId))
    }
    
    suspend fun queryPptChapterSync(docId: String?, pptId: String?, pageIndex: Int): BaseResponse<ChapterResp> {
        val response = ApiClient.getInstance().queryPptChapter(docId, pptId, pageIndex)
        response.data?.chapters?.forEachIndexed { index, chapter ->
            chapter.index = index
        }
        // A custom recent chapter is appended after the regular chapters
        response.data?.recentChapter?.let { recentChapter ->
            if (recentChapter.custom) {
                // The custom recent chapter takes the next index after regular chapters 0..n-1.
                // With no chapter list it gets 0 but is not added anywhere.
                recentChapter.index = response.data?.chapters?.size ?: 0
                response.data?.chapters?.add(recentChapter)
            }
        }
        // Observers get the same response that is returned, including the indices set above.
        chapterResponseFlow.emit(response)
        return response
    }
    
    fun queryPptQuestions(pptId: String): Job = viewModelScope.launchSafe {
        mutableQuestionsFlow.emit(ApiClient.getInstance().queryPptQuestions(pptId))
    }
    
    fun querySessionExplain(autoPlay: Boolean) {
        isSessionExplainMode = true
        sessionExplainAutoPlay = autoPlay
        // With no current chapter, a new one is emitted asynchronously. The rest of this method
        // mutates that same instance, so the emitted value already carries these changes.
        val chapter = mutableChapterFlow.currentValue() ?: PptChapter().apply {
            viewModelScope.launchSafe {
                mutableChapterFlow.emit(this@apply)
            }
        }
        
        // The chapter is tied to a result id. Switching results clears it and resets the player,
        // so the stream below restarts for the new result.
        if (chapter.id != pptData.resultId) {
            sessionExplainReady = false
            chapter.clear()
            viewModelScope.launchSafe(Dispatchers.Main) {
                player?.reset()
            }
        }
        
        // A stream is started only once per chapter. Later calls toggle or restart playback
        // instead of re-requesting the explanation.
        if (chapter.streamApi == null) {
            chapter.id = pptData.resultId
            trackEvent("SearchDetail-clickListenQA", mapOf("resultId" to pptData.resultId))
            val streamApi = StreamApi("/api/session/${pptData.sessionId}/result/${pptData.resultId}/explain")
                .withParams(hashMapOf("lang" to AppConfig.getLanguage()))
                .withOnDataReceive { data, api ->
                    onSessionExplainData(chapter, data, api)
                }
                .withOnError { api ->
                    viewModelScope.launchSafe(Dispatchers.Main.immediate) {
                        onSessionExplainError(chapter, api)
                    }
                }
                .withOnComplete { _, api ->
                    onSessionExplainComplete(chapter, api)
                }
            chapter.streamApi = streamApi
            streamApi.start()
        } else {
            // Without a player there is nothing to toggle, so the call does nothing.
            val audioPlayer = player ?: return
            viewModelScope.launchSafe(Dispatchers.Main) {
                if (shouldRestart) {
                    updatePlayingState(true)
                    isStopped = false
                    chapter.pageList.getOrNull(0)?.voiceSentences?.getOrNull(0)?.let { sentence ->
                        audioPlayer.play(sentence)
                    }
                } else {
                    updatePlayingState(!audioPlayer.isPlaying())
                    if (audioPlayer.isPlaying()) {
                        audioPlayer.pause()
                    } else {
                        isPaused = false
                        audioPlayer.resume()
                    }
                }
            }
        }
    }
    
    fun requestSentenceVoice(chapter: PptChapter, page: PptPage, sentence: PptSentence) {
        // Empty text is never sent, and hasSent stays false for it.
        if (sentence.text.isEmpty()) return
        
        // One socket per chapter, created on first use and reused for every later sentence of that
        // chapter.
        if (chapter.pptWSC == null) {
            chapter.pptWSC = PptWebSocket(
                chapter.id,
                reSendRequest = { wsc -> voiceStateResetAction(chapter, wsc) },
            ) { onVoiceReceived(chapter, it) }
        }
        
        // Marked before the request is sent, so the flag does not depend on the request
        // succeeding.
        sentence.hasSent = true
        chapter.pptWSC?.sendRequest(
            RequestMode.Normal,
            page.id,
            page.index,
            sentence.text,
            sentence.id,
            sentence.isMale,
            PptGlobalState.voiceOption()
        )
    }
    
    fun logLoadError(action: String, reason: String) {
        trackEvent(
            "PPT-loadError", mapOf(
                "action" to action,
                "docId" to pptData.docId,
                "reason" to reason
            )
        )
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
     * Returns null and tracks nothing when no chapter is current.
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
    
    fun logChooseChapterPage(action: String, chapterId: String, startPage: Int, endPage: Int) {
        var params: Map<String, Any?> = mutableMapOf(
            "action" to action,
            "docId" to pptData.docId
        )
        
        // Chapter and page range fields are only reported when a chapter was actually chosen.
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
        
        // Also guards the page-count division below against zero pages.
        if (chapter.pageList.isEmpty()) return
        
        val totalPages = chapter.pageList.size
        val currentPage = pageFlow.currentValue() ?: return
        val totalSentences = currentPage.voiceSentences?.size ?: return
        
        // Unless forced, progress moves only when the last sentence of the current page is
        // reached. The count comes from the page in pageFlow, not from the sentence's own page.
        if (!force && sentence.index != totalSentences - 1) return
        
        // 检查是否读完了最后一句话
        if (sentence.pageIndex == totalPages - 1 && sentence.index == totalSentences - 1) {
            isLastSentence = true
        }
        
        // Percent of pages reached, rounded; e.g. pageIndex 2 of 8 pages gives 3 / 8 * 100 = 37.5,
        // which rounds to 38.
        val progressPercent = ((sentence.pageIndex + 1).toFloat() / totalPages * 100).roundToInt()
        
        // Progress only ever rises here, so replaying an earlier page never lowers the stored
        // value or triggers a server update.
        if (progressPercent > chapter.progress) {
            chapter.progress = progressPercent
            viewModelScope.launchSafe {
                updateChapterProgress(chapter, progressPercent)
            }
        }
    }
    
    fun getCoverBitmap(): Bitmap? {
        return coverBitmap
    }

}
