/*
 * Wraps one fixed question as a no-argument callback that hands it to the activity's sendQuery.
 */
package com.dalrarix.main.ui.activity

class AskQuestionAction(
    private val activity: SearchChatActivity,
    private val question: String
) : () -> Unit {
    override fun invoke() {
        askQuestion()
    }

    fun askQuestion() {
        activity.sendQuery(question)
    }
}
