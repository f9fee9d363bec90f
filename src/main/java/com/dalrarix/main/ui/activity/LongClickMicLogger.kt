/*
 * Logs long presses on the mic icon: the function logs the main-page event and the callable object
 * logs the question-page event.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.event.trackEvent

fun logLongClickMic() {
    trackEvent("PptMainPage-LongClickMicIcon")
}

object LongClickMicLogger:()->Unit{
    override fun invoke() {
        trackEvent("PptQuestionPage-LongClickMicIcon")
    }
}
