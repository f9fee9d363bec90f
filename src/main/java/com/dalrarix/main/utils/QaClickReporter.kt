package com.dalrarix.main.utils

import com.dalrarix.network.event.trackEvent

/** Counts taps on the voice-answer screen's "start Q&A" button. */
object QaClickReporter {
    fun report() = trackEvent("voice_answer_qa_start_click")
}
