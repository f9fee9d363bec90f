/*
 * A click handler for the tvTellMe button whose action depends on the button's current label text.
 */
package com.dalrarix.main.ui.activity

import android.view.View
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.main.databinding.ActivityTopicChatBinding

/**
 * 按 tvTellMe 的文案区分：为「帮我分析」时用 mistakeAnalyzeText 调用 resetChatInput，否则 loadSubjectDetail
 */
class TellMeClickListener(
    private val binding: ActivityTopicChatBinding,
    private val activity: TopicChatActivity
) : (View) -> Unit {
    override fun invoke(it: View) {
        // This is an exact string match on the displayed label. "帮我分析" sends the stored
        // mistakeAnalyzeText as a question; any other label starts the subject task.
        if (binding.clBottom.tvTellMe.text.toString() == "帮我分析") {
            activity.sendQuestion(AppPreferences.mistakeAnalyzeText)
        } else {
            activity.startSubjectTask()
        }
    }
}
