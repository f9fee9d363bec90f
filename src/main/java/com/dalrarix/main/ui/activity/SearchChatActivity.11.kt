package com.dalrarix.main.ui.activity

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.lifecycleScope
import com.dalrarix.common.model.Search
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.common.viewmodel.PptViewModel
import com.dalrarix.framework.base.BaseMvvmActivity
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.main.adapter.SearchChatAdapter
import com.dalrarix.main.databinding.ActivitySearchChatBinding
import com.dalrarix.main.ui.dialog.DeepThinkConsoleDialog2
import com.dalrarix.main.ui.dialog.HolidayChooseDialog
import com.dalrarix.main.ui.dialog.YearMonthPickerDialog
import com.dalrarix.main.ui.service.PptPlayerService
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.main.viewmodel.SearchChatViewModel
import com.dalrarix.network.bean.AddQueryParamUtil
import com.dalrarix.network.bean.SearchMessage
import com.dalrarix.network.params.CalendarData
import coroutine.launchTask
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

// Handles calendar actions from chat messages, the listen button flow that starts or stops the
// PPT player, the mind panel visibility, and the companion helpers that build the launch intent.
// Used here, declared elsewhere in the class:
//   fun createPpt(message: SearchMessage, position: Int)
class SearchChatActivity : BaseMvvmActivity<ActivitySearchChatBinding, SearchChatViewModel>() {

    companion object {
        fun createIntent(context: Context, chat: Search.Chat): Intent {
            if (chat.conversationId.isNotEmpty()) {
                // The global query parameters take this conversation's share key. With no key they
                // are cleared, so values from an earlier conversation are not carried over. With
                // an empty conversationId they are left untouched.
                val shareKey = PptGlobalState.instance.shareKeys[chat.conversationId]
                if (shareKey == null) {
                    AddQueryParamUtil.clear()
                } else {
                    AddQueryParamUtil.ssi = shareKey.shareKey
                    AddQueryParamUtil.shareType = shareKey.shareType
                }
            }
            val intent = Intent(context, SearchChatActivity::class.java)
            intent.putExtra("data", chat)
            return intent
        }

        fun start3(context: Context, chat: Search.Chat) {
            context.startActivity(createIntent(context, chat))
        }

    }

    private var isLoading = false
    private var loadJob: Job? = null
    private var pptViewModel: PptViewModel? = null

    private var lastMindPosition: Int? = null

    var loadingDialog: DeepThinkConsoleDialog2? = null


    fun onCalendarAction(action: String, it: SearchMessage) {
        val realtime = it.realtime
        // Messages without calendar data are ignored. In the holiday branch, a null festival list
        // also returns without showing a dialog.
        val calendarData = realtime?.data as? CalendarData ?: return
        when (action) {
            "yearMonth" -> {
                // 日历日期选择对话框
                YearMonthPickerDialog(
                    this@SearchChatActivity,
                    calendarData.curYear,
                    calendarData.curMonth
                ) { year, month, _, _ ->
                    calendarData.curYear = year
                    calendarData.curMonth = month
                    // Only a year and month were picked, so any chosen day and week are reset.
                    calendarData.curDay = 0
                    calendarData.curWeek = ""

                    lifecycleScope.launch {
                        mViewModel.applyCalendarData(calendarData)
                        mViewModel.updateItemPayload(it, "realtime")
                    }
                }.showDialog()
            }

            "holiday" -> {
                // 节日选择对话框
                HolidayChooseDialog(
                    this@SearchChatActivity,
                    calendarData.curYear,
                    calendarData.festivals ?: return,
                    callback = { festival ->
                        calendarData.curYear = festival.year
                        calendarData.curMonth = festival.month
                        calendarData.curDay = festival.day
                        calendarData.curWeek = festival.week

                        lifecycleScope.launch {
                            mViewModel.applyCalendarData(calendarData)
                            mViewModel.updateItemPayload(it, "realtime")
                        }
                    }).showDialog()
            }

            "today" -> { // 点击今天
                val startY = TimeUtils.currentYear()
                val startM = TimeUtils.currentMonth()
                val currentDay = TimeUtils.currentDay()
                val currentWeek = TimeUtils.weekOf(startY, startM, currentDay)

                calendarData.curYear = startY
                calendarData.curMonth = startM
                calendarData.curDay = currentDay
                calendarData.curWeek = currentWeek

                lifecycleScope.launchTask {
                    mViewModel.applyCalendarData(calendarData)
                    mViewModel.updateItemPayload(it, "realtime")
                }
            }
        }
    }


    fun onListenButtonClick(it: SearchMessage, position: Int) {
        lifecycleScope.launchTask {
            // Playback needs a conversation, so without one only a toast is shown.
            if (mViewModel.currentChat.conversationId.isEmpty()) {
                showToast("数据错误，请稍后再试")
                return@launchTask
            }
            val shareId = it.id;
            val shareChanged = PptGlobalState.instance.currentShareId != shareId;
            // Switching to a different message sends "stopState" to the item that was playing and
            // drops the view model. This makes the block below build a fresh player for this
            // message.
            if (shareChanged) {
                val old =
                    chatAdapter.data.indexOfFirst { it.id == PptGlobalState.instance.currentShareId };
                if (old != -1) {
                    chatAdapter.notifyItemChanged(old, "stopState");
                }
                pptViewModel = null;
            }
            if (pptViewModel == null) {
                // 先停止正在运行的播放服务，等待其退出
                if (PptPlayerService.isRunning()) {
                    PptPlayerService.stopService(this@SearchChatActivity)
                    // Polls every 100 ms until the previous player service has exited, so a new
                    // one is never started while the old one is still running. The loop ends early
                    // if this coroutine is cancelled.
                    while (isActive && PptPlayerService.isRunning()) {
                        delay(100)
                    }
                }
                // Recorded only after any old service has exited, just before the player for this
                // message is created.
                PptGlobalState.instance.currentShareId = shareId

                createPpt(it, position)
                // Auto replay is turned on only when the listen request moved to a different
                // message.
                pptViewModel?.setAutoReplay(shareChanged)
                PptPlayerService.startService(this@SearchChatActivity)
            }
            // If the same message's view model still exists, playback simply resumes without
            // restarting the service.
            pptViewModel?.play()
        }
    }


    private lateinit var commonWebLauncher: ActivityResultLauncher<Intent>
    private lateinit var intentLauncher: ActivityResultLauncher<Intent>
    private lateinit var calendarDialogLazy: Lazy<YearMonthPickerDialog>
    private lateinit var viewModelLazy: Lazy<SearchChatViewModel>
    private lateinit var chatAdapter: SearchChatAdapter


    fun scrollToMessage(position: Int, isScroll: Boolean) {
        val message = mViewModel.messagesFlow.value.getOrNull(position)
        mBinding.apply {
            // Visibility is set before the null check, so both panels hide when the position has
            // no message. The mind panel shows only for messages that are not think-research and
            // have citations.
            dclMind.setVisibleOrGone(
                (message?.mode != "think-research") && !message?.citation.isNullOrEmpty()
            );
            dclDeepThink.setVisibleOrGone(message?.mode == "think-research");
        }
        if (message == null) return;

        if (position != -1) {
            // A scroll that lands on the position already shown skips the dialog refresh.
            if (isScroll && lastMindPosition == position) {
                return
            }
            val consoleMessages = message.content?.extra?.consoleMessages ?: return;
            // Saved only when console messages exist, so a position without them is tried again on
            // the next scroll.
            lastMindPosition = position
            // The dialog treats the message as still running until its answer has ended.
            loadingDialog?.updateData(
                message.id,
                consoleMessages,
                !message.isAnswerEnd
            )
        }
    }


}
