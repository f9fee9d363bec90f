/*
 * Wraps VoiceAnswerActivity.clickReference as an (Int, Question) -> Unit function; invoke forwards
 * both arguments unchanged through onReferenceClicked.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.params.Question

class ClickReferenceRef(
    private val receiver: VoiceAnswerActivity
) : Function2<Int, Question, Unit> {

    fun onReferenceClicked(index: Int, question: Question) {
        receiver.clickReference(index, question)
    }

    override fun invoke(index: Int, question: Question) {
        onReferenceClicked(index, question)
    }
}
