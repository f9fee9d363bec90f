/*
 * Starts a new repository search with the submitted question text.
 */
package com.dalrarix.main.ui.fragment

class QuestionSubmitAction(private val fragment: SearchInfoFragment) : Function1<String, Unit> {
    override fun invoke(question: String) = sendQuestion(question)

    fun sendQuestion(it: String) {
        fragment.searchRepository.startSearchWithQuery(it)
    }
}
