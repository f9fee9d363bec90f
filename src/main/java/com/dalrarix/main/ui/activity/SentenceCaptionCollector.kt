/*
 * Shows each emitted sentence as a caption and marks whether its voice is available. For a
 * non-welcome sentence that still has no voice, it starts an eight-second check that reports an
 * event if audio is still loading. The check's job is stored on the activity, and the next
 * sentence cancels it, so only the latest sentence is timed.
 */
package com.dalrarix.main.ui.activity

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.dalrarix.framework.ext.isVisible
import com.dalrarix.framework.ext.valueOrNull
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.databinding.ActivityMetaPptBinding
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.params.PptSentence
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive
import res.StringRes

internal class SentenceCaptionCollector(private val binding: ActivityMetaPptBinding,
                                      private val activity: com.dalrarix.main.ui.activity.MetaPptActivity
) : FlowCollector<PptSentence> {

    private suspend fun showSentence(sentence: PptSentence) {
        // Leading and trailing newlines are stripped. A missing voice or text gives null and falls
        // back to the placeholder.
        val caption = sentence.voice?.sentenceText?.trim('\n')
        binding.tvCaption.text = if (sentence.isWelcome) {
            val tipText = ResourceUtils2.getString(StringRes.welcomeTip)
            SpannableString("${caption ?: ResourceUtils2.getString(StringRes.captionPlaceholder)}\n$tipText")
                .also { spannable ->
                    val start = spannable.indexOf(tipText)
                    // The span is placed at the first match of the tip. If the caption already
                    // contains the tip text, the span lands there instead. For caption "Hi" and
                    // tip "Tap", "Hi\nTap" colours indices 3 to 6.
                    val end = start + tipText.length
                    // No span is set if the tip is not found.
                    if (start >= 0 && end <= spannable.length) {
                        spannable.setSpan(
                            ForegroundColorSpan(Color.parseColor("#4DFFFFFF")), 
                            start,
                            end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
        } else {
            caption ?: ResourceUtils2.getString(StringRes.captionPlaceholder)
        }
        activity.setVoiceAvailable(sentence.voice != null)
        // 取消上一次的音频加载超时检测
        activity.audioLoadingJob?.cancel()
        // Welcome sentences and sentences that already carry voice start no timeout.
        if (!sentence.isWelcome && sentence.voice == null) {
            // 8 秒后仍在加载音频时上报
            activity.audioLoadingJob = activity.launchCoroutine {
                delay(8000)
                if (isActive) {
                    // The event is sent only while the progress bar is still visible. It carries
                    // page and sentence indices, the socket's open state and its latest heartbeat
                    // and message times.
                    if (activity.mBinding.pbPlay.isVisible()) {
                        val vm = activity.mViewModel
                        val pptWSC = vm.chapterFlow.valueOrNull()?.pptWSC
                        val audio = sentence.voice?.audio
                        trackEvent(
                            "AudioLoadingExceed8sV4", mapOf(
                                "pageIndex" to sentence.pageIndex,
                                "sentenceIndex" to sentence.index,
                                "haveData" to (audio?.isEmpty()?.not() ?: false),
                                "pptVisible" to vm.isGenerating,
                                "isSendVoiceText" to sentence.hasSent,
                                "isSocketConnected" to pptWSC?.isOpen(),
                                "latestHeartbeatTime" to pptWSC?.lastHeartbeat,
                                "latestAudioTime" to pptWSC?.lastMessageTime,
                            )
                        )
                    }
                }
            }
        }
    }

    override suspend fun emit(value: PptSentence) {
        showSentence(value)
    }
}
