package com.dalrarix.main.ui.activity

import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalrarix.common.model.Search
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.framework.base.BaseMvvmActivity
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.adapter.SearchChatAdapter
import com.dalrarix.main.databinding.ActivitySearchChatBinding
import com.dalrarix.main.ui.dialog.SourceSlideDialog
import com.dalrarix.main.viewmodel.SearchChatViewModel
import com.dalrarix.main.viewmodel.SearchResultViewModel
import com.dalrarix.network.bean.AddQueryParamUtil
import com.dalrarix.network.model.PdfProtocol
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import logging.AppLogger as AppLogger2
import res.StringRes

class SearchChatActivity : BaseMvvmActivity<ActivitySearchChatBinding, SearchChatViewModel>() {

    companion object {
        /**
         * Share parameters are global, so they are set or cleared before the activity starts. A
         * conversation with no saved key clears them so another conversation's key does not carry
         * over. An empty conversationId leaves them unchanged.
         */
        fun createIntent(context: Context, chat: Search.Chat): Intent {
            // 恢复该会话的分享参数
            if (chat.conversationId.isNotEmpty()) {
                val sk = PptGlobalState.getShareKeys()[chat.conversationId]
                if (sk == null) {
                    AddQueryParamUtil.clear()
                } else {
                    AddQueryParamUtil.ssi = sk.shareKey
                    AddQueryParamUtil.shareType = sk.shareType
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
    }

    /**
     * Null means every streamed message may auto-scroll. Otherwise only the message at this index
     * does.
     */
    var selectedIndex: Int? = null
    /**
     * Null until deepThinkFlow first emits. The think-research info dialog is shown only while it
     * is null.
     */
    var deepThinkEnabled: Boolean? = null
    lateinit var chatViewModel: Lazy<SearchChatViewModel>
    lateinit var chatAdapter: SearchChatAdapter
    /**
     * NO_POSITION means there is no scroll position waiting to be restored.
     */
    var lastScrollPosition = RecyclerView.NO_POSITION

    override fun initData() {
        mViewModel.setChatState(getChatViewModel())
        mViewModel.setSearchViewModel(getSearchViewModel())

        getSearchViewModel().addUrlLocalData.observe(this) {
            it?.let {
                MetaPptActivity.start(this, PdfProtocol.wrap(it).asPptData(), "website")
            }
        }

        getSearchViewModel().urlDialogVisible.observe(this) {
            if (it) {
                updateCreditView(null)
                // Reset to false right away so the same true value does not reopen the credit view
                // when it is observed again.
                getSearchViewModel().urlDialogVisible.value = false
            }
        }

        lifecycleScope.launch {
            mViewModel.titleFlow.collect(TabTitleCollector(this@SearchChatActivity))
        }
        lifecycleScope.launch {
            mViewModel.loadingFlow.collect(MindDeepThinkCollector(this@SearchChatActivity))
        }
        lifecycleScope.launch {
            getAppViewModel().fetch()
        }
        lifecycleScope.launch {
            mViewModel.errorFlow.collect(SearchChatActivityErrorCollector(this@SearchChatActivity))
        }
        lifecycleScope.launch {
            getChatViewModel().textFlow().collect(SearchChatActivityTextCollector(this@SearchChatActivity))
        }
        lifecycleScope.launch {
            mViewModel.progressFlow.collect(SearchChatActivityPairCollector(this@SearchChatActivity))
        }

        mViewModel.messagesFlow.onEach { messages ->
            dismissLoading()
            chatAdapter.updateMessages(messages)
            messages.forEach { msg ->
                mViewModel.dispatchMessage(msg)
            }

            if (chatAdapter.getData().isNotEmpty()) {
                // Falls back to an empty string when the last message has no outputTheme.
                mViewModel.setInputText(chatAdapter.getData().last().outputTheme ?: "")
                if (AppPreferences.instance.getBeautyStyleValue().isNotEmpty()) {
                    mBinding.tabLayout.getTabAt(1)?.select()
                }
                messages[0].content?.extra?.let {
                    dismissLoading()
                    lifecycleScope.launch {
                        delay(100)
                    }
                }
                lifecycleScope.launch {
                    SearchChatActivityActiveRefresh(this@SearchChatActivity)
                }
                // Used only once: it is cleared before posting, so later list updates do not jump
                // back to it.
                if (lastScrollPosition != RecyclerView.NO_POSITION) {
                    val position = lastScrollPosition
                    lastScrollPosition = RecyclerView.NO_POSITION
                    // Posted so the scroll runs after the RecyclerView has laid out the updated
                    // messages.
                    mBinding.rvChat.post {
                        val layoutManager = mBinding.rvChat.layoutManager as LinearLayoutManager
                        layoutManager.scrollToPositionWithOffset(position, 0)
                    }
                }
                AppLogger2.log("mViewModel.lastOutputTheme:${mViewModel.lastOutputTheme}")
            }
        }.launchIn(lifecycleScope)

        mViewModel.messageFlow.onEach { message ->
            chatAdapter.setShowThink(mViewModel.isStreaming())
            val index = indexOfMessage(message)
            // Messages that are not in the adapter are ignored.
            if (index == -1) return@onEach

            if (selectedIndex == null || index == selectedIndex) {
                if (message.mode == "think-research" && deepThinkEnabled == null) {
                    showChatInfoDialog()
                }
                scrollToIndex(index)
            }
            chatAdapter.setItem(index, message)

            mViewModel.dispatchMessage(message)
            // When the answer ends, the send button shows only if there is typed text. Otherwise
            // the send-mode button shows.
            if (message.isAnswerEnd) {
                mBinding.tvInput.text = ResourceUtils2.getString(StringRes.search_now)
                mBinding.ivStop.gone()
                if (mBinding.etText.text.isNullOrEmpty()) {
                    mBinding.ivSendMode.show()
                    mBinding.ivSend.gone()
                } else {
                    mBinding.ivSendMode.gone()
                    mBinding.ivSend.show()
                }
                mViewModel.refreshMessageTree(message, ReplaceRefreshedMessage(this@SearchChatActivity))
            } else {
                mBinding.ivSendMode.gone()
                mBinding.ivStop.show()
                mBinding.tvInput.text = ResourceUtils2.getString(StringRes.stop_search_now)
            }
            if (message.mode == "think-research") {
                lifecycleScope.launch {
                    ThinkResearchRefresh(this@SearchChatActivity)
                }
            }
        }.launchIn(lifecycleScope)

        mViewModel.pendingQuery.onEach { it ->
            startQuery(it)
        }.launchIn(lifecycleScope)

        mViewModel.resultFlow.onEach {
            val index = indexOfMessage(it.first)
            if (index != -1) {
                chatAdapter.updateItemView(index, it.second)
            }
        }.launchIn(lifecycleScope)

        mViewModel.countFlow.onEach {
            showThinkStepTip()
        }.launchIn(lifecycleScope)

        ViewModelProvider(this)[SearchResultViewModel::class.java].deepThinkFlow().onEach {
            deepThinkEnabled = it
            mBinding.dclDeepThink.setVisibleOrGone(!it)
        }.launchIn(lifecycleScope)

        // A missing or wrong-typed extra ends the activity before any chat state is set up.
        val chat = intent?.getSerializableExtra("data") as? Search.Chat
        if (chat == null) {
            showToast("数据错误")
            finish()
            return
        }

        // 初始化数据、
        mViewModel.setPendingChat(chat.copy())
        mViewModel.updateChat(chat)
        // Read back from the current chat, so these settings must follow updateChat.
        getChatViewModel().setMode(mViewModel.getCurrentChat().mode)
        getChatViewModel().setThinkMode(mViewModel.getCurrentChat().thinkMode)
        getChatViewModel().setBeautifyOutput(mViewModel.getCurrentChat().beautifyOutput)
        getChatViewModel().setFilter(mViewModel.getCurrentChat().filter)
        getChatViewModel().setEngineType(mViewModel.getCurrentChat().engineType)
        if (chat.mode == "think-research" && chat.conversationId.isNotEmpty()) {
            showLoading("")
        }
        // Child chats, which have a parentId, and chats started from voice show only the back
        // button.
        if (chat.parentId != null || chat.isFormVoice == true) {
            mBinding.ivBack.show()
            mBinding.ivMenu.gone()
            mBinding.ivNewChat.gone()
            mBinding.ivShare.gone()
            if (chat.parentId != null) {
                mViewModel.setParentMessageId(chat.parentId)
                // The deep-expand view opens 500 ms after setup, and only for child chats.
                lifecycleScope.launch {
                    delay(500)
                    showDeepExpand()
                }
            }
        }
        lifecycleScope.launch {
            getChatViewModel().thinkResearchFlow().collect(ThinkResearchCollector(this@SearchChatActivity))
        }
        lifecycleScope.launch {
            getChatViewModel().reWriteFlow().collect(ReWriteCollector(this@SearchChatActivity))
        }
    }

    var dialog: SourceSlideDialog? = null
    var isLoading = false
    var loadJob: Job? = null
    var autoScroll = false
    var checkSuccess = false
}
