package com.dalrarix.main.ui.activity

/** The mock interview set up in the offer dialog: the page reopens on its id, in interview mode. */
class OfferSelectCallback(private val activity: VoiceAnswerActivity) : (String) -> Unit {
    override fun invoke(interviewId: String) {
        if (activity.isDestroyed || interviewId.isEmpty()) return
        VoiceAnswerActivity.start2(activity, interViewId = interviewId)
        activity.finish()
    }
}
