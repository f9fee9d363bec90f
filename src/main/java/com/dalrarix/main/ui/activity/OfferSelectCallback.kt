package com.dalrarix.main.ui.activity

/** The offer picked for the interview: shown on its label. */
class OfferSelectCallback(private val activity: VoiceAnswerActivity) : (String) -> Unit {
    override fun invoke(offer: String) {
        if (activity.isDestroyed) return
        activity.mBinding.tvOffer.text = offer
    }
}
