package com.dalrarix.main.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalrarix.common.model.Search
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.common.viewmodel.PptViewModel
import com.dalrarix.framework.base.BaseMvvmActivity
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.framework.utils.ResourceUtils
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.ViewIds
import com.dalrarix.main.adapter.SearchChatAdapter
import com.dalrarix.main.databinding.ActivitySearchChatBinding
import com.dalrarix.main.ui.dialog.KnowledgeListDialog
import com.dalrarix.main.ui.dialog.RelatedItemsDialog
import com.dalrarix.main.ui.dialog.SourceSlideDialog
import com.dalrarix.main.utils.CommonDialogUtils
import com.dalrarix.main.utils.QuoteUtils
import com.dalrarix.main.viewmodel.SearchChatViewModel
import com.dalrarix.network.bean.AddQueryParamUtil
import com.dalrarix.network.bean.SearchMessage
import com.dalrarix.network.params.KnowledgeBase
import com.dalrarix.network.params.PptData
import com.dalrarix.view.SliderCaptchaDialog
import config.AppUrls
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import api.ApiClient
import scroller.SmoothTopScroller
import res.StringRes
import com.dalrarix.main.ui.activity.TopicDialogBlock

class SearchChatActivity : BaseMvvmActivity<ActivitySearchChatBinding, SearchChatViewModel>() {

    companion object {
        fun start(context: Context, searchChat: Search.Chat) {
            context.startActivity(createIntent(context, searchChat))
        }

        fun createIntent(context: Context, searchChat: Search.Chat): Intent {
            // Restore or reset the share parameters that belong to this conversation
            if (searchChat.conversationId.isNotEmpty()) {
                // Share keys are looked up per conversation. An empty conversationId skips this
                // block and leaves the current share parameters unchanged.
                val pair = PptGlobalState.shareKeys[searchChat.conversationId]
                if (pair == null) {
                    // With no stored keys, parameters left over from an earlier shared
                    // conversation are cleared so they are not sent with this one.
                    AddQueryParamUtil.clear()
                } else {
                    AddQueryParamUtil.ssi = pair.shareKey
                    AddQueryParamUtil.shareType = pair.shareType
                }
            }
            val intent = Intent(context, SearchChatActivity::class.java)
            intent.putExtra("data", searchChat)
            return intent
        }
    }

    val chatAdapter = SearchChatAdapter()

    fun scrollToLatestMessage() {
        val rvChat = mBinding.rvChat
        val smoothScroller = SmoothTopScroller(rvChat.context, 2, 1)
        // Targets the last item. With an empty adapter this is -1.
        smoothScroller.targetPosition = chatAdapter.itemCount - 1
        (rvChat.layoutManager as? LinearLayoutManager)?.startSmoothScroll(smoothScroller)
    }

    var pptViewModel: PptViewModel? = null

    var chartShown = false

    var dialog: SourceSlideDialog? = null

    var autoScroll = false

    var isLoading = false

    var selectedIndex: Int? = null

    fun openChart(message: SearchMessage) {
        // The dialog opens at once only when both people and events are already loaded. Otherwise
        // both are fetched first.
        if (message.peopleList.isNotEmpty() && message.eventList.isNotEmpty()) {
            RelatedItemsDialog(message).show(supportFragmentManager)
        } else {
            lifecycleScope.launch {
                showLoading("")
                val entityResp = ApiClient.service.getSearchEntities(message.id)
                // A failed entity request leaves the existing lists in place, and the dialog still
                // opens.
                if (entityResp.isSuc) {
                    message.peopleList = entityResp.data?.people ?: emptyList()
                    message.orgList = entityResp.data?.orgnization ?: emptyList()
                }
                val eventsResp = ApiClient.service.getSearchEvents(message.id)
                if (eventsResp.isSuc) {
                    dismissLoading()
                    message.eventList = eventsResp.data ?: emptyList()
                    RelatedItemsDialog(message).show(supportFragmentManager)
                } else {
                    dismissLoading()
                    RelatedItemsDialog(message).show(supportFragmentManager)
                }
            }
        }
    }

    fun showDeepThinkTip() {
        // The tip is scrolled to at most once, and not while auto-scroll is active.
        if (autoScroll || chartShown) {
            return
        }
        // A holder exists only if item 0 is currently laid out. If not, chartShown stays false so
        // a later call can try again.
        val holder = mBinding.rvChat.findViewHolderForAdapterPosition(0)
        val deepThinkView = holder?.itemView?.findViewById<View>(ViewIds.flDeepThink)
        if (deepThinkView != null) {
            chartShown = true
            mBinding.rvChat.postDelayed({
                scrollToDeepThink(mBinding, deepThinkView)
            }, 100L)
        }
    }

    fun onItemSelected(position: Int) {
        val holder = mBinding.rvChat.findViewHolderForAdapterPosition(position)
        val itemView = holder?.itemView ?: return
        val view = itemView.findViewById<View>(ViewIds.flContent) ?: return
        mBinding.rvChat.postDelayed({
            scrollToItem(mBinding, view, itemView)
        }, 100L)
    }

    fun showErrorDialog(code: Int, msg: String, block: () -> Unit) {
        // Only code 4004 is handled. The captcha dialog receives block to run afterwards, and
        // every other code is ignored.
        if (code == 4004) {
            SliderCaptchaDialog(this, msg, block).show()
        }
    }

    fun updateBackToBottom(show: Boolean) {
        // While loading, the button stays hidden even when show is true.
        mBinding.ivBackToBottom.setVisibleOrGone(show && !isLoading)
    }

    fun scrollToPosition(position: Int, delay: Long): RecyclerView {
        mBinding.rvChat.also {
            // A positive delay defers to smoothScrollAt. Zero or a negative value scrolls right
            // away with smoothScrollTo.
            if (delay > 0) {
                it.postDelayed({
                    it.smoothScrollAt(position)
                }, delay)
            } else {
                it.smoothScrollTo(position)
            }
            return it
        }
    }

    fun checkShouldCopy(block: () -> Unit) {
        // An empty share key means the conversation is the user's own, so block runs directly.
        if (AddQueryParamUtil.ssi.isEmpty()) {
            block()
        } else {
            if (isLoggedIn().not()) {
                // After login the whole check runs again, because the share key may still need
                // copying.
                requireLoginThen {
                    checkShouldCopy(block)
                }
            } else {
                // A shared conversation is copied to the user's own account before continuing
                lifecycleScope.launch {
                    val shareData = ApiClient.service.copyByShare()
                    if (!isActive) return@launch
                    val shareDataBean = shareData.data
                    val conversationId = shareDataBean?.conversation?.id
                    // block runs only when the copy succeeds with a non-empty conversation id. On
                    // failure nothing happens.
                    if (shareData.isSuc && !conversationId.isNullOrEmpty()) {
                        // Clearing the share key makes later checks run block directly instead of
                        // copying again.
                        AddQueryParamUtil.clear()
                        mViewModel.updateChat(
                            mViewModel.currentChat.copy(conversationId)
                        )
                        block()
                    }
                }
            }
        }
    }

    fun showTopicDialog(message: SearchMessage, position: Int) {
        checkAndRunWithLogin {
            KnowledgeListDialog.show(
                supportFragmentManager,
                topicId = message.topicId,
                callback = { collectToTopic(message, it, position) }
            )
        }
    }

    fun collectToTopic(
        message: SearchMessage,
        item: KnowledgeBase,
        position: Int
    ): Job {
        // The Job is returned so callers can cancel the request.
        return lifecycleScope.launch {
            showLoading("")
            val resp = ApiClient.service.favoriteSearchResult(message.id, item.id)
            if (!isActive) {
                return@launch
            }
            dismissLoading()
            if (resp.isCodeSuc) {
                message.topicName = item.name
                message.topicId = item.id
                // The "topicName" payload lets the adapter rebind just that part of the item.
                chatAdapter.notifyItemChanged(position, "topicName")
                showToast(TopicDialogBlock.QUOTE_EXPORT)
            } else {
                // Error 4002 sends VIP users to a credit dialog, whose action opens the membership
                // page. Other users go straight to that page.
                if (resp.errCode == 4002) {
                    if (UserServiceProvider.isVip()) {
                        // The stored value is cast to Int, so it must have been saved as an Int.
                        val coinNums = MmkvStore.instance.get("usage", 0) as Int
                        CommonDialogUtils.showCreditDialog(
                            activity = this@SearchChatActivity,
                            points = coinNums.toString(),
                            action = {
                                CommonWebViewActivity.start(
                                    this@SearchChatActivity,
                                    AppUrls.baseUrl() + "&tab=membership",
                                    ""
                                )
                            }
                        )
                    } else {
                        CommonWebViewActivity.start(
                            this@SearchChatActivity,
                            AppUrls.baseUrl() + "&tab=membership",
                            ""
                        )
                    }
                } else {
                    showToast(resp.errMsg.ifEmpty { ResourceUtils.getString(StringRes.requestFailed) })
                }
            }
        }
    }

    fun showThinkStepTip() {
        // The popup is dismissed even when auto-scroll makes this return early.
        dismissPopupDialog(false)
        if (autoScroll) {
            return
        }
        // The last item is used. If it is not laid out, or the list is empty, the method returns
        // without scrolling.
        val index = chatAdapter.itemCount - 1
        val holder = mBinding.rvChat.findViewHolderForAdapterPosition(index)
        val itemView = holder?.itemView ?: return
        val view = itemView.findViewById<View>(ViewIds.clThinkStep) ?: return
        mBinding.rvChat.postDelayed({
            scrollToThinkStep(mBinding, view, itemView)
        }, 100L)
    }

    var loadJob: Job? = null

    fun createPpt(message: SearchMessage, index: Int) {
        // Cancelling the previous collector means only the latest PPT state updates the adapter.
        loadJob?.cancel()
        // View models are keyed by message id, so the same message reuses one instance.
        val viewModel = ViewModelLocator.instance[message.id, PptViewModel::class.java]
        viewModel.pptData = PptData(
            messageId = message.id,
            title = QuoteUtils.getQuestionText(message.title),
            pageSize = "--",
            conversationId = message.conversationId ?: "",
            m_id = message.id,
            ppt_type = 5
        )
        // Debounce waits for 500 ms with no new state before rebinding, so fast state changes
        // cause one notifyItemChanged. The index is fixed when this is called.
        loadJob = viewModel.loadingState
            .debounce(500)
            .onEach { chatAdapter.notifyItemChanged(index) }
            .launchIn(lifecycleScope)
        pptViewModel = viewModel
    }

    /**
     * Registering in a property initializer meets the rule that launchers must be registered
     * before the activity is started.
     */
    val intentLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }
}
