/*
 * Drives sentence-by-sentence audio for a chapter of PPT pages, on top of SimpleAudioPlayer's
 * currentSentence, player and playSentence. The chapter comes from pptViewModel.chapterFlow, the
 * shown page from pptViewModel.currentPage, and a sentence is located by its pageIndex and its
 * index within page.voiceSentences. When a sentence ends or is skipped, the next one on the same
 * page plays. At the end of a page, control passes to pageListener.onPageChange and nothing more
 * is played here. Seeking forward and back walks across sentences and pages, subtracting each
 * sentence's durationLong from the jump.
 */
package com.dalrarix.common.utils

import toast.ToastUtils
import com.dalrarix.common.viewmodel.PptViewModel
import com.dalrarix.framework.ext.unwrapOrNull
import com.dalrarix.network.event.track
import com.dalrarix.network.params.PptPage

/**
 * 单句音频播放控制器
 */
class PptAudioController(
    val pptViewModel: PptViewModel,
    val pageListener: PageChangeListener
) : SimpleAudioPlayer(pageListener) {

    /**
     * Adds page switching to PlayerListener. The seek methods call it with animate = false when
     * they land on another page. Normal advance and pages with no voice sentences use the default
     * true.
     */
    abstract class PageChangeListener : PlayerListener() {
        abstract fun onPageChange(page: PptPage, animate: Boolean = true)
    }

    /**
     * 当前页还有下一句时播放下一句，否则切换到下一页
     */
    fun playNextSentence() {
        // Stops silently if nothing is current, the chapter isn't loaded, or pageIndex is outside
        // the page list. After the chapter's last sentence nothing further happens.
        val sentence = currentSentence ?: return
        val chapter = pptViewModel.chapterFlow.unwrapOrNull() ?: return
        val page = chapter.pageList.getOrNull(sentence.pageIndex) ?: return
        if (sentence.index + 1 < page.voiceSentences.size) {
            playSentence(page.voiceSentences[sentence.index + 1])
        } else if (sentence.pageIndex + 1 < chapter.pageList.size) {
            val nextPage = chapter.pageList[sentence.pageIndex + 1]
            pageListener.onPageChange(nextPage)
        }
    }

    /**
     * Runs the base end handling first, then advances, so playback moves through the chapter
     * without outside calls.
     */
    override fun onEnded() {
        super.onEnded()
        playNextSentence()
    }

    override fun onSkip() {
        super.onSkip()

        // A skip while a sentence is current is treated as rate-limited. It shows a toast and
        // tracks an AudioPlayLimit event whose reason is the voice's errorMsg, or "no audio data"
        // when that is null or empty. Playback then advances as after a normal end.
        val curSentence = currentSentence
        if(curSentence != null) {
            ToastUtils.EventBusHelper.show("已限流")
            val msg = curSentence.voice?.errorMsg
            track(
                "AudioPlayLimit",
                mapOf(
                    "reason" to (if (msg.isNullOrEmpty()) "no audio data" else msg)
                )
            )
        }

        playNextSentence()
    }

    /**
     * Jumps by offset from the current position and carries any overflow into later sentences and
     * pages. Example: at 3000 in a 4000 sentence with offset 5000, remaining is 4000. A next
     * sentence of 6000 brings it to -2000, so that sentence starts at 6000 - 2000 = 4000.
     */
    fun seekTo3(offset: Long) {
        stop()
        val position = player.currentPosition
        val chapter = pptViewModel.chapterFlow.unwrapOrNull() ?: return
        val curPage = pptViewModel.currentPage ?: return
        var sentence = currentSentence ?: return
        var duration = sentence.voice?.durationLong ?: return
        // A positive value means the target lies past the current sentence's end. Zero or less
        // keeps the seek inside the current sentence.
        var remaining = position + offset - duration

        if (remaining > 0) {
            var tmpPage = curPage
            while (true) {
                if (sentence.index + 1 in tmpPage.voiceSentences.indices) {
                    sentence = tmpPage.voiceSentences[sentence.index + 1]
                    // A sentence without voice data ends the walk, and it is then played from its
                    // start.
                    duration = sentence.voice?.durationLong ?: break
                    remaining -= duration
                } else if (tmpPage.index + 1 in chapter.pageList.indices) {
                    // 下一页没有语音句子时交给监听方处理翻页
                    tmpPage = chapter.pageList[tmpPage.index + 1]
                    // Reaching a page with no voice sentences hands that page to the listener,
                    // animated, and returns without playing anything.
                    if(tmpPage.voiceSentences.isEmpty()){
                        pageListener.onPageChange(tmpPage)
                        return
                    }
                    sentence = tmpPage.voiceSentences.first()
                    duration = sentence.voice?.durationLong ?: break
                    remaining -= duration
                } else {
                    break
                }
                // Stops at the first sentence that contains the target. Otherwise the walk
                // continues until a sentence lacks voice or the chapter ends.
                if (remaining <= 0) break
            }

            // A page reached by the walk is shown without animation before its sentence plays.
            if (tmpPage != curPage) {
                pageListener.onPageChange(tmpPage, animate = false)
            }

            if (sentence.voice == null) {
                playSentence(sentence)
            } else {
                // After a normal stop remaining is zero or negative, so this counts back from the
                // sentence's end.
                playSentence(sentence, sentence.voice!!.durationLong + remaining)
            }
        } else {
            playSentence(sentence, position + offset)
        }
    }

    /**
     * Treats position as the amount to go back from the current position. Example: at 5000, going
     * back 2000 gives remaining -3000, so the same sentence restarts at 3000. Going back 8000
     * leaves 3000; a previous sentence of 4000 brings it to -1000, so that sentence plays from
     * 1000.
     */
    override fun rewind(position: Long) {
        stop()
        val curPosition = this.player.currentPosition
        val chapter = pptViewModel.chapterFlow.unwrapOrNull() ?: return
        val curPage = pptViewModel.currentPage ?: return
        var sentence = currentSentence ?: return
        var remaining = position - curPosition

        if (remaining > 0) {
            var tmpPage = curPage
            while (true) {
                // Tries the previous sentence on the same page first, otherwise the last sentence
                // of the previous page.
                if (tmpPage.voiceSentences.isNotEmpty() && sentence.index - 1 in tmpPage.voiceSentences.indices) {
                    sentence = tmpPage.voiceSentences[sentence.index - 1]
                    val duration = sentence.voice?.durationLong ?: break
                    remaining -= duration
                } else if (tmpPage.index - 1 in chapter.pageList.indices) {
                    // 上一页没有语音句子时交给监听方处理翻页
                    tmpPage = chapter.pageList[tmpPage.index - 1]
                    if(tmpPage.voiceSentences.isEmpty()){
                        pageListener.onPageChange(tmpPage)
                        return
                    }
                    sentence = tmpPage.voiceSentences.last()
                    val duration = sentence.voice?.durationLong ?: break
                    remaining -= duration
                } else {
                    break
                }
                if (remaining <= 0) break
            }

            if (tmpPage != curPage) {
                pageListener.onPageChange(tmpPage, animate = false)
            }
        }
        playSentence(sentence, -remaining)
    }
}
