/*
 * Shows the user's messages as a paged list with pull-to-refresh and load-more, and routes each
 * tapped message to a screen chosen by its type. initData triggers the first refresh, whose
 * callback resets pageIndex and isRefresh before loadMessages reads them. Every page is gathered
 * into the local messages list, which is the only source the adapter receives copies from. Tapping
 * a message marks it read both remotely and in that list.
 */
package com.dalrarix.main.ui.activity

import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalrarix.common.provider.MainServiceProvider
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.base.BaseDataBindActivity
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setDelayedClickListener
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.adapter.MessageAdapter
import com.dalrarix.main.databinding.ActivityMessageCenterBinding
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.network.model.MessageEntity
import com.dalrarix.network.params.PublishUser
import com.dalrarix.network.params.TopicMomentContentItem
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.coroutines.launch
import api.ApiClient

/**
 * 消息中心页面
 */
@Route(path = "/main/activity/messageCenter")
class MessageCenterActivity : BaseDataBindActivity<ActivityMessageCenterBinding>(), OnRefreshLoadMoreListener {
    
    private val appViewModel by lazy { ViewModelLocator.getViewModel(AppViewModel::class.java) }
    private lateinit var messageAdapter: MessageAdapter
    /**
     * Holds every page loaded so far; the adapter always gets a toList copy, so later edits here
     * never change a list it already holds.
     */
    private val messages = mutableListOf<MessageEntity>()
    /**
     * Zero-based page number sent to the API; reset to 0 on refresh.
     */
    private var pageIndex = 0
    /**
     * Set by onRefresh and onLoadMore just before loadMessages, which uses it to choose between
     * clearing and appending and which finish call to make.
     */
    private var isRefresh = true

    override fun initView(savedInstanceState: Bundle?) {
        ViewCompat.setOnApplyWindowInsetsListener(mBinding.rootView) { v, insets ->
            applyStatusAndNavPadding(v, insets)
        }
        
        // 返回按钮
        mBinding.ivBack.setDelayedClickListener {
            finish()
        }
        
        // 初始化 RecyclerView
        messageAdapter = MessageAdapter { message ->
            handleMessageClick(message)
        }
        mBinding.recyclerView.apply {
            layoutManager = LinearLayoutManager(this@MessageCenterActivity)
            adapter = messageAdapter
        }
        
        // 设置刷新加载
        mBinding.refreshLayout.setOnRefreshLoadMoreListener(this)
    }
    
    override fun initData() {
        appViewModel.markMessageCenterVisited()
        // This starts the refresh animation and calls onRefresh through the listener set in
        // initView, so initView must run first.
        mBinding.refreshLayout.autoRefresh()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageIndex = 0
        isRefresh = true
        // Clears an earlier end-of-list state so load-more works again after a refresh.
        mBinding.refreshLayout.setNoMoreData(false)
        loadMessages()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Advanced before the request and undone on failure: if loading page 2 fails, pageIndex
        // goes back to 1 and the next load-more asks for page 2 again.
        pageIndex++
        isRefresh = false
        loadMessages()
    }
    
    private fun loadMessages() {
        lifecycleScope.launch {
            try {
                // Page size 20 must match the end-of-list check below.
                val response = ApiClient.getApiService().getMessageList(pageIndex, 20)
                if (response.isSuc() && response.data != null) {
                    val pageData = response.data
                    // A null content list counts as an empty page.
                    val newContent = pageData?.content ?: emptyList()
                    
                    if (isRefresh) {
                        // The old list is cleared only after a successful response, so a failed
                        // refresh keeps what was shown.
                        messages.clear()
                        mBinding.refreshLayout.finishRefresh(true)
                    } else {
                        mBinding.refreshLayout.finishLoadMore(true)
                    }
                    
                    messages.addAll(newContent)
                    messageAdapter.submitList(messages.toList())
                    
                    // 检查是否还有更多数据
                    mBinding.refreshLayout.setNoMoreData(newContent.size < 20)
                    
                    // The empty view is only updated on success, so after a failed first load the
                    // list is still the one shown.
                    updateEmptyState()
                } else {
                    if (isRefresh) {
                        mBinding.refreshLayout.finishRefresh(false)
                    } else {
                        pageIndex--
                        mBinding.refreshLayout.finishLoadMore(false)
                    }
                }
            } catch (e: Exception) {
                // Exceptions are handled the same way as an unsuccessful response.
                e.printStackTrace()
                if (isRefresh) {
                    mBinding.refreshLayout.finishRefresh(false)
                } else {
                    pageIndex--
                    mBinding.refreshLayout.finishLoadMore(false)
                }
            }
        }
    }
    
    private fun handleMessageClick(message: MessageEntity) {
        // 标记为已读
        if (!message.read) {
            // The local copy is marked read at once, without waiting for the view model's call to
            // finish.
            appViewModel.markMessageAsRead(message.id)
            // 更新本地数据
            val index = messages.indexOfFirst { it.id == message.id }
            if (index >= 0) {
                messages[index] = messages[index].copy(read = true)
                messageAdapter.submitList(messages.toList())
            }
        }
        
        // 从 resources 中获取资源信息
        val topicId = message.resources
            ?.firstOrNull { it.sourceType == "KNOWLEDGE" }
            ?.sourceId
        val momentId = message.resources
            ?.firstOrNull { it.sourceType == "MOMENT" }
            ?.sourceId
        
        // 根据消息类型处理点击
        when (message.type) {
            "PAID_TOPIC_SUBSCRIPTION" -> {
                TopicHelper.openCreatorCenter(this, true)
            }
            "QUESTION" -> {
                // A missing topic id is passed on as an empty string.
                TopicChatActivity.start4(this, topicId ?: "")
            }
            "COMMENT", "REPLY", "COMMENT_LIKE", "MOMENT_LIKE", "COOPERATION_INVITE" -> {
                // 有话题和内容时跳转到评论页，否则跳转到话题
                if (topicId.isNullOrEmpty() || momentId.isNullOrEmpty()) {
                    TopicChatActivity.start4(this, topicId ?: "")
                } else {
                    val momentContentItem = createMomentItem(momentId)
                    lifecycleScope.launch {
                        // The current link is set inside the coroutine before the comment page
                        // starts.
                        TopicHelper.setCurrentLink(topicId)
                        TopicCommentActivity.start(this@MessageCenterActivity, momentContentItem)
                    }
                }
            }
            "SYSTEM" -> {
                // Opens a fixed management page in a web view; no resource ids are used.
                MainServiceProvider.toWebView(this, "https://app.example/top-up/manage?client=android", "管理")
            }
            "FREE_TOPIC_SUBSCRIPTION" -> {
                TopicChatActivity.start4(this, topicId ?: "", isPay = true)
            }
            else -> {
                // 其他类型消息暂不处理
            }
        }
    }
    
    /**
     * 创建 MomentItem 用于跳转到评论页面
     */
    private fun createMomentItem(momentId: String): TopicMomentContentItem {
        // Only momentId is given; every other field is empty, null, false or zero.
        return TopicMomentContentItem(
            momentId, "", "", null, null, null, null, null, null, null, 0, false, 0, 0, null,
            null, PublishUser("", null, null, null, null), null, false, null, null, false, false, 0L
        )
    }
    
    /**
     * Shows either the empty view or the list, never both.
     */
    private fun updateEmptyState() {
        if (messages.isEmpty()) {
            mBinding.llEmpty.show()
            mBinding.recyclerView.gone()
        } else {
            mBinding.llEmpty.gone()
            mBinding.recyclerView.show()
        }
    }
    
    private fun applyStatusAndNavPadding(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val statusTop = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
        val navBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        // Only top and bottom padding are set, which replaces any left and right padding with 0.
        v.setPadding(0, statusTop, 0, navBottom)
        // Returning the insets unchanged lets child views still receive them.
        return insets
    }
}
