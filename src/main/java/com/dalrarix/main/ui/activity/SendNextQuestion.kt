package com.dalrarix.main.ui.activity

import com.dalrarix.common.utils.AppPreferences

/** After signing in past the guest search limit: the follow-up question is searched. */
class SendNextQuestion(
    private val activity: SearchResultActivity,
    private val query: String,
) : () -> Unit {
    override fun invoke() {
        activity.isNextQuestion = true
        activity.startSearch(query, AppPreferences.engineType, activity.isNextQuestion)
    }
}
