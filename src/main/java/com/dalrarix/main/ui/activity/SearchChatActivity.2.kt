package com.dalrarix.main.ui.activity

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.MotionEvent
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import api.ApiClient
import com.dalrarix.common.model.Search
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.framework.base.BaseMvvmActivity
import com.dalrarix.framework.ext.GsonExt
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.orDefault
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.databinding.ActivitySearchChatBinding
import com.dalrarix.main.ui.dialog.DeepThinkConsoleDialog2
import com.dalrarix.main.ui.dialog.EmailDetailDialog
import com.dalrarix.main.ui.dialog.SearchCodeDialog
import com.dalrarix.main.ui.dialog.SendSearchDialog
import com.dalrarix.main.ui.dialog.SourceSlideDialog
import com.dalrarix.main.ui.fragment.ScholarFilterDialog
import com.dalrarix.main.utils.QuoteUtils
import com.dalrarix.main.viewmodel.SearchChatViewModel
import com.dalrarix.network.bean.AddQueryParamUtil
import com.dalrarix.network.bean.SearchMessage
import com.dalrarix.network.bean.TextItem
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.params.SearchParams
import coroutine.launchSafely
import theme.ThemeManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import res.StringRes

class SearchChatActivity : BaseMvvmActivity<ActivitySearchChatBinding, SearchChatViewModel>() {

    companion object {

        @JvmStatic
        fun handleLoginResult(result: ActivityResult) {

        }

        @JvmStatic
        private fun handleLoginResultQuiet(result: ActivityResult) {

        }

        fun createIntent(context: Context, chat: Search.Chat): Intent {
            // Share parameters in AddQueryParamUtil are global, so each conversation restores its
            // own saved share key or clears stale ones. An empty conversationId leaves them as
            // they are.
            if (chat.conversationId.isNotEmpty()) {
                // 按会话恢复或清除分享参数
                val key = PptGlobalState.shareKeys[chat.conversationId]
                if (key == null) {
                    AddQueryParamUtil.clear()
                } else {
                    AddQueryParamUtil.ssi = key.shareKey
                    AddQueryParamUtil.shareType = key.shareType
                }
            }
            val intent = Intent(context, SearchChatActivity::class.java).apply {
                putExtra("data", chat)
            }
            return intent
        }

        fun start(context: Context, chat: Search.Chat) {
            context.startActivity(createIntent(context, chat))
        }

        @JvmStatic
        fun applyWindowInsets(
            binding: ActivitySearchChatBinding,
            activity: SearchChatActivity,
            view: View,
            insets: WindowInsetsCompat
        ): WindowInsetsCompat {
            val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            val navigationBarInsets =
                insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
            // The bottom padding takes the larger of the navigation bar and keyboard insets, so
            // the input bar sits above whichever one is taller. The top padding only clears the
            // status bar.
            view.setPadding(
                0,
                systemBarsInsets.top,
                0,
                maxOf(navigationBarInsets.bottom, imeInsets.bottom)
            )
            // 检测键盘是否可见
            val imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
            val keyboardHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            binding.main.setEdgeSwipeEnabled(false)
            // The keyboard counts as up only when it is reported visible and also has a non-zero
            // bottom inset.
            if (imeVisible && keyboardHeight > 0) {
                // 键盘弹起
                activity.isLoading = true
                Log.d("Keyboard", "键盘弹起，高度：$keyboardHeight")
                if (binding.etText.text.isNotEmpty()) {
                    binding.tvInput.text = ""
                } else {
                    binding.tvInput.text = ""
                }
                activity.updateBackToBottom(false)
            } else {
                // 键盘收起
                activity.isLoading = false
                // The back-to-bottom control returns only if the chat list can still scroll
                // further down.
                activity.updateBackToBottom(activity.mBinding.rvChat.canScrollVertically(1))
                Log.d("Keyboard", "键盘收起")
                binding.etText.gone()
                if (AppPreferences.getChatAskModeIsVoice()) {
                    binding.tvInput.gone()
                } else {
                    binding.tvInput.show()
                }
                binding.iconModeSetting.show()
                // Priority order: text typed in etText comes first, then the streaming hint, then
                // the default hint.
                if (binding.etText.text.isNotEmpty()) { //还原内容
                    binding.tvInput.text = binding.etText.text.toString()
                } else if (activity.mViewModel.isStreaming()) {
                    activity.mBinding.tvInput.text = ResourceUtils2.getString(StringRes.inputHintLoading)
                } else {
                    binding.tvInput.text = ResourceUtils2.getString(StringRes.inputHint)
                }
            }
            return insets
        }

        @JvmStatic
        fun onInputTouch(activity: SearchChatActivity, view: View, event: MotionEvent): Boolean {
            // Input is ignored while an answer is streaming.
            if (activity.mViewModel.isStreaming()) {
                return false
            }
            // A shared conversation opened while logged out goes through checkShouldCopy instead
            // of press-to-talk. The touch is reported as not consumed.
            if (AddQueryParamUtil.ssi.isNotEmpty() && !activity.isLoggedIn()) {
                activity.checkShouldCopy { }
                return false
            }
            return activity.getPressToTalkTouchListener().handleTouch(view, event)
        }

        @JvmStatic
        fun handleTabClick(
            position: Int,
            binding: ActivitySearchChatBinding,
            activity: SearchChatActivity,
            view: View
        ) {
            // Only tabs 0 and 1 are handled. Any other position is ignored.
            if (position == 0) {
                binding.tabLayout.getTabAt(0)?.select()
                trackEvent("SearchChatTabChoose", mapOf("type" to "clickText"))
            } else if (position == 1) {
                binding.tabLayout.getTabAt(1)?.select()
                trackEvent("SearchChatTabChoose", mapOf("type" to "clickBeauty"))
                activity.showBeautyTab()
            }
        }

        @JvmStatic
        fun ActivitySearchChatBinding.updateMindOffsets() {
            // The top offset is the status bar plus the title bar height, and the bottom offset is
            // the bottom input area height. Both must be re-applied after either height changes.
            dclMind.setTopOffset(ThemeManager.getStatusBarHeight().toFloat() + titleBar.height)
            dclMind.setBottomOffset(flBottom.height.toFloat())
        }

        @JvmStatic
        fun ActivitySearchChatBinding.updateDeepThinkOffsets() {
            dclDeepThink.setTopOffset(ThemeManager.getStatusBarHeight().toFloat() + titleBar.height)
            dclDeepThink.setBottomOffset(flBottom.height.toFloat())
        }

        @JvmStatic
        fun ActivitySearchChatBinding.resizeDeepThinkConsole() { // 调整高度
            flDeepThinkConsole.updateLayoutParams {
                // Example: with a screen height of 1970, 1970/394×481 gives 2405. If rvChat is
                // 2200 and flBottom is 300, the height is 95. toInt() truncates the fraction.
                height = rvChat.height + flBottom.height -
                        (ThemeManager.getScreenHeight() / 394f * 481).toInt()
            }
        }
    }

    var deepThinkDialog: DeepThinkConsoleDialog2? = null

    // 键盘是否弹起
    var isLoading = false

    var job: Job? = null

    var autoScroll = false

    var dialog: SourceSlideDialog? = null

    var lastScrollPosition = 0

    fun isLoggedIn(): Boolean = LoginServiceProvider.isLogin()

    fun startRequest(chain: String, title: String) {
        showLoading("")
        lifecycleScope.launchSafely {
            mViewModel.requestChain(chain, title)
        }
    }

    fun showCitations(message: SearchMessage) {
        val msgId = message.chatId
        // Citations load only for a finished answer with a non-empty chatId.
        if (message.isAnswerEnd && !msgId.isNullOrEmpty()) {
            launchCitationLoad(message.citationData, msgId, null) { message.citationData = it }
        }
    }

    fun handleAction(data: SearchMessage, item: TextItem, pos: Int) {
        when {
            (item.type == "action") -> {
                // Only the first action is used. An item without one does nothing.
                val action = item.extra?.action?.getOrNull(0) ?: return
                when {
                    (action == "生成图片" || action == "图片编辑") -> {
                        val url = if (action == "生成图片") {
                            item.extra?.draw_image?.getOrNull(0)
                        } else {
                            item.extra?.image_editing?.getOrNull(0)
                        }
                        // A missing image URL returns here without opening the viewer. The viewer
                        // gets a one-item list and starts at index 0.
                        val json = GsonExt.create(lenient = true).toJson(listOf(SearchParams.ImageInfo(action, url ?: return)))
                        ImageLoadActivity.launch(this, json, 0, "", 1)
                    }
                    (action == "发送邮件") -> item.extra?.email?.getOrNull(0)?.let { EmailDetailDialog(this, it) }?.show()
                    (action == "编写代码") -> item.extra?.code?.getOrNull(0)?.let { SearchCodeDialog(this, it) }?.show()
                    // Substring checks run after the exact matches above, so an exact action name
                    // always wins.
                    action.contains("搜索") -> {
                        val msgId = data.chatId
                        if (data.isAnswerEnd && !msgId.isNullOrEmpty()) {
                            // Takes the first text inside “ ” as the query. For example, 搜索“量子计算”
                            // gives 量子计算. Empty quotes are skipped.
                            Regex("“([^”]*)”").find(item.text)?.let {
                                it.groupValues.getOrNull(1)?.let { query ->
                                    if (query.isNotEmpty()) {
                                        launchCitationLoad(item.citationData, msgId, query) { citation ->
                                            item.citationData = citation
                                        }
                                    }
                                }
                            }
                        }
                    }
                    action.contains("筛选条件") -> {
                        // Filters apply only to a finished answer. Any open source slide dialog is
                        // hidden before the filter dialog shows and again once a filter is picked.
                        if (!data.isAnswerEnd) return
                        hideSourceSlideDialog()
                        val dialog = ScholarFilterDialog(data, pos) { filter ->
                            hideSourceSlideDialog()
                            checkShouldCopy {
                                startSearch(searchApiText = filter, originQuestion = data.title)
                            }
                        }
                        dialog.show(supportFragmentManager)
                    }
                    else -> {

                    }
                }
            }
        }
    }

    fun isInputLocked(instruction: String?) {
        SendSearchDialog(this, "", inputType = 2, selecType = mViewModel.getCurrentChat().engineType, instruction = instruction) { apiText, type ->
            val questionText = QuoteUtils.parseQuotedContent(apiText).questionText
            // A null type from the dialog keeps the current engine type.
            mViewModel.getCurrentChat().engineType = type ?: mViewModel.getCurrentChat().engineType
            // If quote parsing leaves no question text, the full apiText is used as the original
            // question.
            startSearch(searchApiText = apiText, originQuestion = questionText.ifEmpty { apiText })
        }.show()
    }

    /**
     * 分享美化ppt
     */
    fun beautyShare(item: SearchMessage) {
        // A cached share URL is reused without a request. The URL is stored at the assignment
        // below, so later calls skip the network.
        if (item.outputShareUrl.isNotEmpty()) {
            CommonWebViewActivity.startActivity2(activity = this,
                url = item.outputShareUrl,
                title = QuoteUtils.getQuestionText(item.title),
                isShare = true)
        } else {
            lifecycleScope.launchSafely {
                showLoading()
                val resp = ApiClient.getService().getHtmlShare(item.id)
                // Once the coroutine is cancelled, it returns before dismissLoading and touches no
                // UI.
                if (!isActive) return@launchSafely
                dismissLoading()
                val mShareRes = resp.data
                if (!resp.isSuc() || mShareRes == null) {
                    showToast(resp.errMsg.orDefault { "分享失败，请重试" })
                    return@launchSafely
                }
                item.outputShareUrl = mShareRes.shareUrl
                CommonWebViewActivity.startActivity2(activity = this@SearchChatActivity,
                    url = mShareRes.shareUrl,
                    title = QuoteUtils.getQuestionText(item.title),
                    isShare = true)
            }
        }
    }
}
