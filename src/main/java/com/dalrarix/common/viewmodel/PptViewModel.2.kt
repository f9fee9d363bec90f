package com.dalrarix.common.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.MutableLiveData
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.common.utils.PptAudioController
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.common.utils.SequenceAudioPlayer
import com.dalrarix.common.utils.SimpleAudioPlayer
import com.dalrarix.framework.ext.latestValue
import com.dalrarix.network.bean.PptSentenceCutter
import com.dalrarix.network.params.ChapterStatistics
import com.dalrarix.network.params.DocumentInfo
import com.dalrarix.network.params.PptChapter
import com.dalrarix.network.params.PptComment
import com.dalrarix.network.params.PptMessage
import com.dalrarix.network.params.PptPage
import com.dalrarix.network.params.PptPageRecord
import com.dalrarix.network.params.PptSentence
import com.dalrarix.network.params.PptUserAnswerData
import com.dalrarix.network.params.PptVoice
import com.dalrarix.network.response.BaseResponse
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Drives chapter playback: an optional welcome sentence, then per-page voice sentences through the
 * audio controller, or an explain sequence through explainPlayer, plus gift audio that interrupts
 * either.
 */
class PptViewModel : ViewModel() {
    var explainPlayer: SequenceAudioPlayer? = null
        private set
    private var isExplainMode: Boolean = false
    var isAnswering: Boolean = false
    private var isExplainPaused: Boolean = false
    private var replayExplainFromStart: Boolean = false
    private var isReleased: Boolean = false
    var isPlayEnabled: Boolean = false
    var autoPlaying: Boolean = false
    private var isSeeking: Boolean = false
    var keepPaused: Boolean = false
    private var isPageLoading: Boolean = false
    private var playingPage: PptPage? = null
    private var playingSentence: PptSentence? = null
    var isPanelOpen: Boolean = false
    var giftSentence: PptSentence? = null
    var welcomePlayer: SimpleAudioPlayer? = null
    var pendingSentence: PptSentence? = null
    private var lastSentence: PptSentence? = null
    var giftPlayer: SimpleAudioPlayer? = null
    var backupPlayer: SimpleAudioPlayer? = null
    var isPlayCompleted: Boolean = false
    var pptId: String = ""
    /**
     * Saved resume positions keyed by pptId; an entry is used once and then removed.
     */
    var pageRecords: MutableMap<String, PptPageRecord> = LinkedHashMap()
    private val isBusy = AtomicBoolean(false)
    val pageListFlow: StateFlow<List<PptPage>>
    private val chapterFlow2: MutableStateFlow<PptChapter>
    val chapterFlow: StateFlow<PptChapter>
    val currentPageFlow: StateFlow<PptPage>
    val sentenceFlow: StateFlow<PptSentence>
    private val userAnswerFlow2: MutableStateFlow<BaseResponse<PptUserAnswerData>>
    val userAnswerFlow: StateFlow<BaseResponse<PptUserAnswerData>>
    val commentsFlow: StateFlow<BaseResponse<List<PptComment>>>
    private val isRefreshing: MutableStateFlow<Boolean>
    val statisticsFlow: StateFlow<ChapterStatistics>
    private val messagesFlow2: MutableStateFlow<List<PptMessage>>
    val messagesFlow: StateFlow<List<PptMessage>>
    val documentInfoFlow: StateFlow<DocumentInfo>
    val pageAnswerMap: Map<String, Boolean>
    var currentIndex: Int = 0
    val messageLiveData: MutableLiveData<String>

    fun onPptWebPageVisible() {
        if (!isPlayEnabled) {
            return
        }
        viewModelScope.launch(Dispatchers.Main) {
            if (isWelcomePlayed) {
                // The welcome sentence already played, so just release the hold the controller was
                // kept in.
                audioController.setOnHold(false)
            } else {
                val sentence = welcomeSentence
                if (sentence == null) {
                    // The welcome sentence is not ready yet: reload the chapter up to three times
                    if (welcomeRetryCount < 3) {
                        welcomeRetryCount = welcomeRetryCount + 1
                        val setting = PptGlobalState.getCurrentChapterSetting()
                        if (setting != null) {
                            requestChapter(setting)
                        }
                    } else {
                        // After three reload attempts give up on the welcome sentence and release
                        // the hold so page audio can start.
                        isWelcomeFailed = true
                        audioController.setOnHold(false)
                    }
                    return@launch
                }
                // A welcome player already exists, so a repeated visibility event must not start a
                // second one.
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
                        isWelcomePlayed = true
                        welcomePlayer = null
                        audioController.setOnHold(false)
                    }
                })
                val setting = PptGlobalState.getCurrentChapterSetting()
                if (setting != null) {
                    welcomePlayer?.setPlaybackSpeed2(setting.voiceSpeedFloat)
                }
                welcomePlayer?.playSentence(sentence)
                updateCurrentSentence(sentence)
            }
        }
    }

    fun onReceiveExplainVoice(chapter: PptChapter, page: PptPage, voice: PptVoice) {
        // Voices for unknown sentences, or repeats for a sentence that already has a voice, are
        // ignored.
        val sentence = page.voiceSentences.firstOrNull { it.id == voice.sentenceId } ?: return
        if (sentence.voice != null) {
            return
        }
        PptGlobalState.saveVoice(voice)
        sentence.voice = voice
        if (explainPlayer == null) {
            explainPlayer = SequenceAudioPlayer(page.voiceSentences, object : SimpleAudioPlayer.PlayerListener() {
                override fun onStateChanged(playerState: Int) {
                    super.onStateChanged(playerState)
                    notifyPlayState(explainPlayer?.isPlaying2() == true)
                }

                override fun onSentenceStarted(sentence: PptSentence) {
                    super.onSentenceStarted(sentence)
                    showSentence(sentence)
                }

                override fun onSentenceFinished(sentence: PptSentence) {
                    super.onSentenceFinished(sentence)
                    // Only the last sentence of the page ends the explanation; statistics are
                    // requested only for logged-in users.
                    if (sentence.index == page.voiceSentences.size - 1) {
                        isExplainFinished = true
                        notifyPlayState(false)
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
                // Start only when the player is idle and the shown sentence is none or this one,
                // so a late voice never jumps ahead; isUserPaused loads it without playing.
                if (!player.isPlaying2() && !player.isLoading()
                    && (shownSentence == null || shownSentence.id == sentence.id)
                ) {
                    notifyPlayState(!isUserPaused)
                    player.playSentence(sentence, 0L, isUserPaused)
                }
            }
        }
    }

    fun onReceiveVoice(chapter: PptChapter, voice: PptVoice) {
        val page = chapter.pageList.firstOrNull { voice.pageId == it.id } ?: return
        val sentence = page.voiceSentences.firstOrNull { it.id == voice.sentenceId } ?: return
        if (sentence.voice != null) {
            return
        }
        PptGlobalState.saveVoice(voice)
        // The prefix is added once, because a sentence that already has a voice returns before
        // this point.
        val male = sentence.isMale
        if (male != null) {
            val setting = PptGlobalState.getCurrentChapterSetting()
            // Prefix the speaker role in the chapter's voice language
            val speaker = if (setting?.voiceLanguage == "en") {
                if (male) "Male: " else "Female: "
            } else {
                if (male) "\u7537\uff1a" else "\u5973\uff1a"
            }
            voice.sentenceText = speaker + voice.sentenceText
        }
        sentence.voice = voice
        viewModelScope.launch(Dispatchers.Main) {
            val shownPage = latestValue(currentPageFlow)
            val shownSentence = latestValue(sentenceFlow)
            // Autoplay only on the shown page, when nothing is shown, a welcome is shown with no
            // controller sentence, or the shown sentence is the one this voice belongs to.
            if (page.id == shownPage?.id && (shownSentence == null
                        || shownSentence.isWelcome && audioController.getCurrentSentence() == null
                        || !shownSentence.isWelcome && shownSentence.id == voice.sentenceId)
                && !audioController.isPlaying2() && !audioController.isLoading()
            ) {
                audioController.playSentence(
                    sentence, 0L,
                    audioController.isMuted() && audioController.isPaused()
                )
            }
        }
    }

    fun onReceiveVoiceMd(chapter: PptChapter, markdown: String, isLast: Boolean) {
        val curVoicePage = chapter.curVoicePage
        if (curVoicePage != null) {
            // Markdown arrives in chunks; the whole accumulated text is split again on every
            // chunk.
            curVoicePage.voiceMd = curVoicePage.voiceMd + markdown
            val setting = PptGlobalState.getCurrentChapterSetting()
            val cutter = PptSentenceCutter()
            val voiceMd = curVoicePage.voiceMd
            val isConversation = setting != null && setting.isConversation
            val splitLanguage = setting?.splitLanguage ?: "mixed"
            // Update already known sentences in place and append the new ones
            cutter.splitSentences(voiceMd, isConversation, splitLanguage).forEachIndexed { index, sentence ->
                if (index >= 0 && index < curVoicePage.voiceSentences.size) {
                    curVoicePage.voiceSentences[index].text = sentence.text
                } else {
                    val voiceSentences = curVoicePage.voiceSentences
                    val newSentence = PptSentence()
                    newSentence.text = sentence.text
                    // id and index equal the list position, e.g. with 3 known sentences and 5
                    // split results, entries 3 and 4 are added with ids 3 and 4.
                    newSentence.id = curVoicePage.voiceSentences.size
                    newSentence.index = curVoicePage.voiceSentences.size
                    newSentence.pageId = curVoicePage.id
                    newSentence.pageIndex = curVoicePage.index
                    newSentence.isMale = sentence.isMale
                    voiceSentences.add(newSentence)
                }
            }
            if (isLast) {
                curVoicePage.isSendLast = true
            }
            val lastPage = playingPage
            val record = pageRecords[chapter.pptId]
            if (record != null) {
                // If the saved page is not in the list yet, the record is kept for a later chunk.
                val page = chapter.pageList.getOrNull(record.pageIndex)
                if (page != null) {
                    showPage(page, record.sentenceIndex)
                    pageRecords.remove(chapter.pptId)
                }
            } else if (lastPage != null && lastPage.id != curVoicePage.id) {
                // While another page is playing, it is shown again only when the streaming page is
                // the one right after it.
                if (curVoicePage.index == lastPage.index + 1) {
                    showPage(lastPage)
                }
            } else {
                showPage(curVoicePage)
            }
        }
    }

    fun pause() {
        // The welcome player takes precedence over the explain player; the controller is used only
        // when neither exists.
        val player = welcomePlayer ?: explainPlayer
        if (player != null) {
            player.pause()
        } else {
            audioController.pause()
        }
    }

    fun pauseExplain() {
        explainPlayer?.pause()
        notifyPlayState(false)
    }

    fun play() {
        val chapter = latestValue(chapterFlow)
        val page = latestValue(currentPageFlow)
        val sentence = latestValue(sentenceFlow)
        // True only when the shown non-welcome sentence is the last one of the last page.
        val isLastSentence = chapter != null && page != null && sentence != null && !sentence.isWelcome
                && page.index == chapter.pageList.size - 1
                && sentence.index == page.voiceSentences.size - 1
        if (welcomePlayer == null && isLastSentence && audioController.getState() == 4) {
            // Playback reached the end of the chapter: start over from the first page
            startFromPage(0, false)
            isPlayCompleted = false
        } else if (isExplainMode) {
            // keepPaused leaves the paused and enabled flags as they are, so the call does not
            // clear a pause the user kept.
            if (!keepPaused) {
                isExplainPaused = false
            }
            if (replayExplainFromStart) {
                val firstSentence = latestValue(currentPageFlow)?.voiceSentences?.firstOrNull()
                if (firstSentence != null) {
                    // The flag is cleared only when a first sentence exists, so an empty page
                    // retries on the next play.
                    replayExplainFromStart = false
                    explainPlayer?.playSentence(firstSentence)
                }
            } else {
                explainPlayer?.resume()
            }
        } else {
            if (!keepPaused) {
                isPlayEnabled = true
            }
            val player = welcomePlayer
            if (player != null) {
                player.resume()
            } else {
                audioController.resume()
            }
        }
    }

    fun playGiftAudio(): Job {
        return viewModelScope.launch {
            isGiftAudioPending = false
            // Read before pause() below, so only audio that was playing is resumed after the gift.
            val wasPlaying = isVoicePlaying()
            giftPlayer = SimpleAudioPlayer(object : SimpleAudioPlayer.PlayerListener() {
                override fun onSentenceFinished(sentence: PptSentence) {
                    super.onSentenceFinished(sentence)
                    giftPlayer = null
                    audioController.setOnHold(false)
                    if (wasPlaying) {
                        audioController.resume()
                    }
                }
            })
            val setting = PptGlobalState.getCurrentChapterSetting()
            if (setting != null) {
                giftPlayer?.setPlaybackSpeed2(setting.voiceSpeedFloat)
            }
            pause()
            // The hold keeps the controller from starting new sentences until the gift finishes.
            audioController.setOnHold(true)
            val sentence = giftSentence
            if (sentence != null) {
                giftPlayer?.playSentence(sentence)
            }
        }
    }
}
