package com.dalrarix.main.ui.activity

import android.content.Context
import android.content.Intent
import android.view.animation.BounceInterpolator
import android.webkit.WebView
import androidx.core.view.updatePadding
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import api.ApiClient
import com.dalrarix.common.model.Search
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.framework.base.BaseMvvmActivity
import com.dalrarix.framework.ext.setImageTintRes
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.adapter.SearchChatAdapter
import com.dalrarix.main.bean.SearchSharedData
import com.dalrarix.main.databinding.ActivitySearchChatBinding
import com.dalrarix.main.ui.dialog.DeepThinkConsoleDialog2
import com.dalrarix.main.ui.dialog.ExportPageDialog
import com.dalrarix.main.ui.dialog.SourceSlideDialog
import com.dalrarix.main.ui.fragment.MindAndMarkDialogFragment
import com.dalrarix.main.utils.QuoteUtils
import com.dalrarix.main.viewmodel.SearchChatViewModel
import com.dalrarix.network.bean.AddQueryParamUtil
import com.dalrarix.network.bean.SearchMessage
import com.dalrarix.network.params.CitationData
import com.dalrarix.network.params.CitationReq
import com.dalrarix.network.params.PptShareKey
import coroutine.launchSafely
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import res.ColorRes
import res.StringRes
import theme.ThemeManager

class SearchChatActivity : BaseMvvmActivity<ActivitySearchChatBinding, SearchChatViewModel>() {

    companion object {
        fun createIntent(context: Context, chat: Search.Chat): Intent {
            // 恢复或清除该会话的分享参数
            if (chat.conversationId.isNotEmpty()) {
                val key: PptShareKey? = PptGlobalState.getShareKeyMap()[chat.conversationId]
                if (key == null) {
                    // A conversation with no stored key clears the share parameters, so a key from
                    // another conversation is not carried over.
                    AddQueryParamUtil.clear()
                } else {
                    AddQueryParamUtil.ssi = key.shareKey
                    AddQueryParamUtil.shareType = key.shareType
                }
            }
            val intent = Intent(context, SearchChatActivity::class.java)
            intent.putExtra("data", chat)
            return intent
        }

        fun start(context: Context, chat: Search.Chat) {
            context.startActivity(createIntent(context, chat))
        }
    }

    var isLoading = false
    var currentConversationId : String? = null

    var loadingDialog: DeepThinkConsoleDialog2? = null

    val chatAdapter: SearchChatAdapter = SearchChatAdapter()

    // 导出单条消息
    fun exportItem(item: SearchMessage, onQuoteClick: (() -> Unit)?) {
        var citationData = item.citationData
        if (citationData == null) {
            lifecycleScope.launchSafely {
                showLoading("")
                var apiResponse =
                    ApiClient.getApiService().createSearchResult(CitationReq(item.chatId.orEmpty()))
                // Stops if the scope was cancelled while waiting, so no UI is touched after the
                // request returns.
                if (!isActive) return@launchSafely
                dismissLoading()
                var data = apiResponse.data
                if (apiResponse.isSuc() && data != null) {
                    item.citationData = data
                    // Calls itself again now that citationData is set, so this time it goes
                    // straight to the dialog.
                    exportItem(item,onQuoteClick)

                } else {
                    showToast(apiResponse.errMsg.ifEmpty { ResourceUtils2.getString(StringRes.requestFailed) })
                }

            }
            // The dialog opens only after the fetch succeeds; on failure a toast is shown and
            // nothing else happens.
            return
        }


        currentActivity()?.let { activity ->
            val title = QuoteUtils.getQuestionText(item.title)
            val mdString = mViewModel.toMarkdown(
                item
            )
            var isPPT = item.shouldUseHtmlContent
            ExportPageDialog(
                activity = activity,
                showSimpleMode = false,
                isShowThinkingModelTips = isPPT,
                action = ExportMarkdownAction(mdString, this, title),
                altAction = ExportMarkdownAltAction(mdString, this, title),
                htmlAction = ExportItemAction(item, this, title),
                quoteAction = onQuoteClick
            ).show()
        }
    }


    var loadJob: Job? = null

    fun showMindAndMarkFragment() = lifecycleScope.launchSafely {
        var binding = mBinding
        // Sums the first and last visible positions and halves them below. With 3 and 7 this gives
        // 5; with nothing visible both are -1, the sum -2 halves to -1, and the last message is
        // used instead.
        var active_position =
            (binding.rvChat.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() + (binding.rvChat.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()

        active_position = active_position / 2

        var active_item = if (active_position != -1) {
            chatAdapter.getData().get(active_position)
        } else {
            chatAdapter.getData().last()
        }


        // A mind map already built for this message is reused without a network request.
        if (active_item.mindMappingResponse != null) {
            val markdown = active_item.mindMappingResponse.toString()
            getChatViewModel().setMindMap(markdown)
            getChatViewModel().setSourceList(active_item.sourceList)
            getChatViewModel().setMessageId(active_item.id)
             getChatViewModel().setEngineType(
                 active_item.engineType
                     ?: mViewModel.getCurrentChat().engineType
             )
            getChatViewModel().getCitationLiveData().value = active_item.citation
            var dialog = MindAndMarkDialogFragment(
                mViewModel.getIndex(),
                callBacklistener = SelectItemAAction(this@SearchChatActivity)
            )
            dialog.show(supportFragmentManager)

            return@launchSafely
        }



        showLoading("")
        var mindRe = ApiClient.getApiService().getSearchMindMapping(active_item.id)
        // Stops if the scope was cancelled while waiting, so no UI is touched after the request
        // returns.
        if (!isActive) return@launchSafely
        dismissLoading()
        if (mindRe.isSuc() && mindRe.data != null) {

            active_item.mindMappingResponse = getSearchViewModel().buildMindMap(
                mindRe.data!!, active_item.citation, 1,
                true
            )

            val markdown = active_item.mindMappingResponse.toString()


            getChatViewModel().setMindMap(markdown)
            getChatViewModel().setSourceList(active_item.sourceList)
            getChatViewModel().setMessageId(active_item.id)
             getChatViewModel().setEngineType(
                 active_item.engineType
                     ?: mViewModel.getCurrentChat().engineType
             )
            getChatViewModel().getCitationLiveData().value = active_item.citation
            var dialog = MindAndMarkDialogFragment(
                mViewModel.getIndex(),
                callBacklistener = SelectItemBAction(this@SearchChatActivity)
            )
            dialog.show(supportFragmentManager)
        } else {
            showToast(mindRe.errMsg.ifEmpty { ResourceUtils2.getString(StringRes.requestFailed) })
        }

    }

    fun indexOfMessage(message: SearchMessage): Int {
        val current = chatAdapter.getData()
        val mergedMessages = com.dalrarix.network.bean.SearchMessageMergeHelper.messagesForEvent(
            currentMessages = current,
            cachedMessages = mViewModel.messagesFlow.value,
            message = message
        )
        // The adapter is replaced only when the helper returns a different list instance; the
        // index is then always looked up in the adapter's current data.
        if (mergedMessages != null && mergedMessages !== current) {
            chatAdapter.updateMessages(mergedMessages)
        }
        return com.dalrarix.network.bean.SearchMessageMergeHelper.findMessageIndex(
            chatAdapter.getData(),
            message
        )
    }

    // 获取中心位置
    fun getCenterItemPosition(): Int {
        val layoutManager = mBinding.rvChat.layoutManager as LinearLayoutManager
        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        val lastVisible = layoutManager.findLastVisibleItemPosition()
        // With first 4 and last 9 this gives 6; with no visible rows it gives -1.
        return (firstVisible + lastVisible) / 2
    }



    fun updateMindButton(index: Int) {
        val binding = mBinding

        binding.dclMind.setBackgroundResource(DrawableIds.mindButtonBackground)
        binding.icMind.setVisibleOrGone(true)
        // The catalog label stays hidden, even when its text is set for the image engine.
        binding.tvCatalog.setVisibleOrGone(false)
        if (mViewModel.getCurrentChat().engineType == "image") {
            binding.tvCatalog.text = "类别"
        }

        binding.icMind.setImageTintRes(ColorRes.mindIconTint)
        binding.icMind.setImageResource(
            if (index == 0) DrawableIds.mindIconFirstItem
            else DrawableIds.mindIconOtherItem
        )

    }

    fun findMessageById(message: SearchMessage, targetId: String?): SearchMessage? {
        if (message.id == targetId) {
            return message
        }

        // Depth-first: a message is checked before its children, and the first match in child
        // order is returned.
        message.children?.forEach { childMessage ->
            val foundMessage = findMessageById(childMessage, targetId)
            if (foundMessage != null) {
                return foundMessage
            }
        }

        return null
    }

    // 显示无积分提示
    fun showNoCreditTips(isVip: Boolean) {
        val binding = mBinding
        if (isVip) {
            binding.tvCreditContent.text = "明天登陆可得500积分"
        } else {
            binding.tvCreditContent.text = "明天登陆可得100积分"
        }

        binding.clNoCredit.show()
        val animationDuration = 1000L // 动画持续时间 1秒

        binding.clNoCredit.apply {
            // 初始状态：向下偏移，完全透明
            alpha = 0f
            // Starts 100px lower and fully transparent, so the animation rises into place and
            // fades in.
            translationY = 100f

            // 上移回原位并淡入的动画
            animate()
                .translationY(0f)  // 移动到原位置
                .alpha(1f)         // 淡入
                .setDuration(animationDuration)
                .setInterpolator(BounceInterpolator()) // 使用弹跳插值器
                .start()
        }


        // Hides the tip again after ten seconds unless the scope has been cancelled first.
        creditJob = lifecycleScope.launch {
            delay(10_000L)

            if (!isActive) return@launch
            hideNoCreditTips()
        }


    }

    var creditJob: Job? = null


    var dialog: SourceSlideDialog? = null


    // 查找消息
    fun findMessageInList(
        messages: List<SearchMessage>?,
        targetId: String?
    ): SearchMessage? {
        if (messages == null) return null
        messages.forEach {
            // Returns the first match from the whole function; a null result only moves on to the
            // next top-level message, so list order decides which duplicate id wins.
            return findMessageById(it, targetId) ?: return@forEach
        }
        return null
    }

    fun launchCitationLoad(
        citationData: CitationData,
        id: String,
        query: String,
        onLoaded: (CitationData) -> Unit
    ): Job = lifecycleScope.launchSafely {
        ShowSourceDialogFetch(citationData,this@SearchChatActivity,query,id,onLoaded)(this)
    }

    fun showSlidePreview(
        position: Int,
        ppt_position: Int,
        mWebView: WebView?,
        message: SearchMessage
    ) {
        // Without slide data there is nothing to show, so no dialog is opened.
        if (message.slideData.isEmpty()) {
            showToast("数据准备中，请稍后")
            return
        }

        val binding = mBinding
        // The open dialog is only updated when it is showing and belongs to the same message id;
        // otherwise it is closed and a new one is created.
        val isNewMessage = dialog?.isShowing == true && message.id == currentConversationId
        if (isNewMessage) {
            // 更新现有对话框
            dialog?.updateData(
                index = ppt_position,
                isAnimate = true,
                slideData = message.slideData,
            )
        } else {
            hideSourceSlideDialog()

            currentConversationId = message.id

            // 显示新对话框
            dialog = SourceSlideDialog.show(
                fManager = supportFragmentManager,
                index = ppt_position,
                isAll = true,
                slideData = message.slideData,
                selectItemSourceListener = ReferenceSelector(message, this, position, mWebView),
                cancelListener = ClearReferenceSelect(binding, this, message, mWebView),
                shareData = SearchSharedData(
                    engineType = mViewModel.getCurrentChat().engineType,
                    isSlide = true
                )
            )

            // 设置RecyclerView底部边距
            val scaledHeight = (ThemeManager.getScreenHeight() * 0.5f).toInt()
            val bindingBottomHeight = binding.flBottom.height.toInt()
            val paddingTop = scaledHeight - bindingBottomHeight
            binding.rvChat.updatePadding(
                bottom = paddingTop
            )
        }
    }

}
