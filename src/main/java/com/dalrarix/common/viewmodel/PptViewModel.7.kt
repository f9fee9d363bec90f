package com.dalrarix.common.viewmodel

import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ApiClient
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.utils.PptAudioController
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.common.utils.SequenceAudioPlayer
import com.dalrarix.framework.ext.getGson
import com.dalrarix.framework.ext.lastValue
import com.dalrarix.network.params.ChapterResp
import com.dalrarix.network.params.GenerateError
import com.dalrarix.network.params.PageQuestions
import com.dalrarix.network.params.PptChapter
import com.dalrarix.network.params.PptChapterMetaData
import com.dalrarix.network.params.PptComment
import com.dalrarix.network.params.PptData
import com.dalrarix.network.params.PptMessage
import com.dalrarix.network.params.PptPage
import com.dalrarix.network.params.PptPageRecord
import com.dalrarix.network.params.PptRecommendListReq
import com.dalrarix.network.params.PptSentence
import com.dalrarix.network.response.BaseResponse
import coroutine.safeLaunch
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONObject

class PptViewModel : ViewModel() {

    var audioPlayer: SequenceAudioPlayer? = null
    var isMuted = false
    var chapterLoaded = false
    var autoPlayEnabled = false
    var isGenerating = false
    var hasError = false
    var isPaused = false
    var bitmap: Bitmap? = null
    var isReady = false
    var extraText: String? = null
    var currentPage: PptPage? = null
    var chapterMetaData: PptChapterMetaData? = null
    var currentIndex = 0
    var voicePlayer: PptAudioController? = null
    var lastSentence: PptSentence? = null
    var currentSentence: PptSentence? = null
    var isSending = false
    var backupPlayer: PptAudioController? = null
    var secondaryPlayer: PptAudioController? = null

    var pptData = PptData()
    var currentPptId = ""
    var pageRecords = mutableMapOf<String, PptPageRecord>()
    val messages = CopyOnWriteArrayList<PptMessage>()
    val isBusy = AtomicBoolean(false)

    val chapterIdFlow = MutableSharedFlow<List<String>>(replay = 1)
    val lazyValue: Lazy<Any?>
    val chapterRespFlow: MutableStateFlow<BaseResponse<ChapterResp>?>
    val chapterFlow2: MutableStateFlow<PptChapter?>
    val pageFlow: MutableSharedFlow<PptPage>
    val sentenceFlow: MutableSharedFlow<PptSentence>
    val commentsFlow: MutableStateFlow<BaseResponse<List<PptComment>>?>
    val pageQuestionsFlow: MutableStateFlow<BaseResponse<List<PageQuestions>>?>
    val errorFlow: MutableSharedFlow<GenerateError>
    val pageAnswerMap: MutableMap<String, Boolean>
    val explainFlagFlow: MutableStateFlow<Boolean>
    var retryCount = 0

    /**
     * 从脱敏用户名（用户+3位数字+4个星号+4位数字）中取出末尾4位
     */
    fun extractPhoneSuffix(userName: String): String? {
        // Matches anywhere in the name, not only the whole string. For example, "用户138****5678"
        // gives "5678". Returns null when no part of the name has this form.
        val regex = Regex("用户\\d{3}\\*{4}(\\d{4})")
        return regex.find(userName)?.groupValues?.get(1)
    }

    fun clearError() {
        errorFlow.resetReplayCache()
    }

    fun loadRecommendations() = viewModelScope.safeLaunch {
        documentListFlow.emit(
            ApiClient.getService().getLessonRecommendations(
                PptRecommendListReq(pptData.docId)
            )
        )
    }

    fun retryGeneration(): Boolean {
        val chapter = chapterFlow2.lastValue() ?: return false
        // Restarts only a chapter that has no stream open and has failed. In every other case
        // nothing is reset and the caller gets false.
        if (chapter.streamApi == null && hasError) {
            errorFlow.resetReplayCache()
            chapter.pageList.clear()
            chapter.pageCount = 0
            chapter.curVoicePage = null
            chapter.curHtmlPage = null
            chapter.curAnimPage = null
            currentPage = null
            // Clearing the replay cache keeps new collectors from being handed the failed run's
            // last page.
            pageFlow.resetReplayCache()
            hasError = false
            isGenerating = false
            viewModelScope.safeLaunch {
                pageListFlow.emit(emptyList())
            }
            generate(chapter)
            return true
        }
        return false
    }


    fun selectChapter(chapter: PptChapter, init: Boolean = false, regenerate: Boolean = false) {
        // Only the call that flips isBusy from false to true starts the duration timer, so repeat
        // selections do not start it again.
        if (isBusy.compareAndSet(false, true)) {
            startDurationTimer()
            updateDuration()
        }
        val prevChapter = chapterFlow2.lastValue()

        // Re-selecting the same chapter does nothing unless regenerate is set.
        if (regenerate || chapter != prevChapter) {
            if (prevChapter != null) {
                prevChapter.clear()
                // Custom chapters are dropped from the chapter list once the user leaves them.
                if (prevChapter.custom) {
                    chapterRespFlow.lastValue()?.data?.chapters?.remove(prevChapter)
                }
            }

            pptData.lastChapterId = chapter.id
            // The new chapter id is saved before playback is torn down, so the last-opened chapter
            // can be restored later.
            AppPreferences.setLastPptData(getGson(true).toJson(pptData))
            stopPrimaryTimer()
            getSimplePlayer().stop()
            getSimplePlayer().clear()
            getSimplePlayer().resetPause(null)
            getSimplePlayer().setPauseButton(false)
            updatePlayingState(false)

            isGenerating = false
            hasError = false
            currentPptId = chapter.id
            // Replay caches are cleared before the new chapter is emitted, so collectors never see
            // the old chapter's page or sentence under the new one.
            sentenceFlow.resetReplayCache()
            pageFlow.resetReplayCache()
            currentPage = null
            viewModelScope.safeLaunch {
                selectedChapterFlow.emit(chapter)
                // Only finished pages are shown at first. Pages still being generated are left
                // out.
                pageListFlow.emit(chapter.pageList.filter { it.isFinish() })
            }
            if (init) {
                PptGlobalState.setCurrentChapterSetting(null)
            }
            generate(chapter)
            loadChapter(chapter.id)
            queryPptChapterComment(chapter.id)
            queryPptChapterExamRank(chapter.id)

        }
    }

    fun findOrCreatePage(chapter: PptChapter, pageJson: JSONObject): PptPage {
        val id = pageJson.optString("id")
        // Pages are matched by id. A JSON page with no "id" gets an empty id, so all such pages
        // map to one entry.
        return chapter.pageList.find { it.id == id } ?: PptPage().apply {
            this.id = id
            pageNum = pageJson.optInt("pageNum")
            // The index is the list size taken before the add, so it equals the page's position.
            // For example, the fourth page added gets index 3.
            index = chapter.pageList.size
            chapter.pageList.add(this)
        }
    }

    fun isPlaying(): Boolean = autoPlayEnabled

    val isHtmlPlaying: Boolean
        get() = backupPlayer?.isPlaying() == true

    fun isVoiceMode(): Boolean = isMuted

    val isRecording: Boolean
        get() = isSending

    fun seekTo2(timeMs: Long) {
        // Seeks the first player that exists, in this order: voicePlayer, then audioPlayer, then
        // the simple player.
        val player = voicePlayer
        if (player != null) {
            player.seekTo3(timeMs)
        } else {
            val fallbackPlayer = audioPlayer
            if (fallbackPlayer != null) {
                fallbackPlayer.seekTo3(timeMs)
            } else {
                getSimplePlayer().seekTo(timeMs)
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

        // Re-selecting the page already shown does not emit it again or jump to the target
        // sentence.
        if (page != pageFlow.lastValue()) {
            viewModelScope.safeLaunch(Dispatchers.Main) {
                pageFlow2.emit(page)
                // An out-of-range targetSentenceIndex still shows the page but starts no sentence.
                page.voiceSentences.getOrNull(targetSentenceIndex)?.let {
                    showSentence(it)
                    getSequencePlayer()?.playSentence(it)
                }
            }
        }
    }

    fun buildWelcomeMessage(isFirstEntry: Boolean, isEnglish: Boolean): String {
        var name = if (isEnglish) "new student" else "新同学"
        val action = if (isFirstEntry) "进入" else "回到"
        // Guests get a generic greeting. The English first-entry text has no name in it.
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
        // Masked account names are shown only by their last four digits.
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
            // 1 is flowers and 2 is a like. Any other value, including 0, is taken as a clap.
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

}
