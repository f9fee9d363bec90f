/*
 * Runs a follow-up search submitted from the question dialog, subject to a daily quota for users
 * who are not logged in. For such guests it compares a locally stored search count against a
 * stored limit, resetting the count when the day changes, and sends them to login once the count
 * reaches the limit. Otherwise it starts the search and switches the bottom bar to a pulsing stop
 * button, as SearchRecognitionCollector does.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.invisible
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.main.utils.PulseAnimator
import com.dalrarix.main.utils.TimeUtils

class SubmitSearchCallback(private val activity: SearchResultActivity) : Function2<String, Boolean, Unit> {
    override fun invoke(query: String, isProtectMode: Boolean) {
        // searchCount is the day's guest count; searchCount_net is the limit it is checked against
        // below. Neither is incremented here.
        val searchCount = MmkvStore.get("searchCount", 0) as Int
        val searchCountNet = MmkvStore.get("searchCount_net", 0) as Int
        val currentTimestamp = System.currentTimeMillis()
        val lastRecordedTime = MmkvStore.get("lastRecordedTime", 0L) as Long
        val isSameDay = TimeUtils.isSameDay(currentTimestamp, lastRecordedTime)

        if (!LoginServiceProvider.isLogin()) {
            // A new day resets the timestamp and both counters, and today's count is then treated
            // as 0. Example: with count 5 and limit 5 on the same day, login is required; on the
            // next day the count becomes 0 and the search runs. With the default limit of 0, a
            // guest is always sent to login.
            val validSearchCount = if (!isSameDay) {
                MmkvStore.put("lastRecordedTime", currentTimestamp)
                MmkvStore.put("searchCount", 0)
                MmkvStore.put("researchCount", 0)
                0
            } else {
                searchCount
            }
            if (validSearchCount >= searchCountNet) {
                // The query is wrapped in SendNextQuestion and handed to ensureLoggedIn; the
                // method returns here without touching the UI.
                activity.ensureLoggedIn(SendNextQuestion(activity, query))
                return
            }
        }
        // Logged-in users skip the quota check entirely and reach this point directly.
        activity.isNextQuestion = true
        activity.startSearch(query, AppPreferences.engineType,
            activity.isNextQuestion)

        // 隐藏搜索 UI 元素
        gone(activity.mBinding.clBottomView.llSearch)
        invisible(activity.mBinding.clBottomView.ivSearchBottom)
        invisible(activity.mBinding.clBottomView.ivBook)

        // 显示停止按钮
        show(activity.mBinding.clBottomView.ivStop)
        PulseAnimator.startPulse(activity.mBinding.clBottomView.ivStop)

        // 更新状态
        activity.mViewModel.questionStates[activity.mViewModel.currentQuestionId] =
            false
        activity.updateMindStyle(activity.mViewModel.getMindStyle())
        gone(activity.mBinding.dclMind)
    }
}
