/*
 * Sends a follow-up question, but first applies a daily quota to users who are not logged in,
 * using counters kept in MmkvStore. A guest over the quota is sent to the login check instead, and
 * its callback finishes the activity. Otherwise the source is tracked, the text goes to the
 * fragment's content live data, and the research bar is hidden.
 */
package com.dalrarix.main.ui.fragment

import androidx.fragment.app.FragmentActivity
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.login.LoginUtil
import com.dalrarix.main.databinding.ViewSearchInfoBinding
import com.dalrarix.main.utils.QuoteUtils
import com.dalrarix.main.utils.TimeUtils

class FollowUpSubmitAction(
    private val fragment: SearchInfoFragment,
    private val binding: ViewSearchInfoBinding,
    private val activity: FragmentActivity
) : Function2<String, Boolean, Unit> {
    override fun invoke(text: String, hasVoice: Boolean) = submitFollowUp(text, hasVoice)

    fun submitFollowUp(text: String, hasVoice: Boolean) {
        val searchCount = MmkvStore.get("searchCount", 0) as Int
        // searchCount_net is the daily limit that the guest's count is compared against.
        val searchCountNet = MmkvStore.get("searchCount_net", 0) as Int
        val now = System.currentTimeMillis()
        val lastRecorded = MmkvStore.get("lastRecordedTime", 0L) as Long
        val isSameday = TimeUtils.isSameDay(now, lastRecorded)
        if (!LoginServiceProvider.isLogin()) {
            // Guests get a daily search quota; a new day resets the counters
            var count = 0
            // On a new day, the stored time and both counters are reset, and count stays 0 for the
            // check below.
            if (!isSameday) {
                MmkvStore.put("lastRecordedTime", now)
                MmkvStore.put("searchCount", 0)
                MmkvStore.put("researchCount", 0)
            } else {
                count = searchCount
            }
            // Example: with a limit of 3 and searchCount 3 on the same day, the guest is blocked.
            // On a new day the count is 0, so the question goes through.
            if (count >= searchCountNet) {
                LoginUtil.checkLogin(
                    fragment.requireActivity(),
                    LoginFinishAction(activity)
                )
                return
            }
        }
        // Tags the source as microphone input or typed input.
        QuoteUtils.trackSource(if (hasVoice) "searchDetailFollowUpQuestionInputMicrophone" else "searchDetailFollowUpQuestionInput")
        fragment.contentLiveData.sendFollowUp(text)
        // Hides the research bar once the question has been sent.
        binding.clResearch.gone()
    }
}
