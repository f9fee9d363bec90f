package com.dalrarix.main.ui.activity

import android.view.View
import com.dalrarix.main.databinding.ActivitySearchChatBinding

/** The send button: opens the question box with what has been typed so far. */
class SendClickHandler(
    private val binding: ActivitySearchChatBinding,
    private val activity: SearchChatActivity,
) : (View) -> Unit {
    override fun invoke(view: View) {
        activity.showSendSearchDialog(binding.etText.text?.toString().orEmpty())
    }
}
