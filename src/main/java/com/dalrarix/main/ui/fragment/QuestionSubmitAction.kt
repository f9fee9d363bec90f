package com.dalrarix.main.ui.fragment

/**
 * Each submitted string starts a new search, passed to the repository unchanged.
 */
class QuestionSubmitAction(private val fragment: SearchInfoFragment) : Function1<String, Unit> {
    override fun invoke(p1: String) = sendQuestion(p1)

    fun sendQuestion(it: String) {
        fragment.searchRepository.startSearchWithQuery(it)
    }
}
