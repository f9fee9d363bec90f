/*
 * Shows a bottom sheet that lists chat history for the view model's current topic, paged from the
 * API into a RecyclerView. Construction configures the window, wires the views and immediately
 * requests page 0. Pull-to-refresh resets to page 0, and load-more moves to the next page. pageNo
 * and loadSucceeded are shared by the listeners and queryHistory, and together they decide whether
 * the next load-more moves forward or retries. Tapping an item tears down the current chat screen
 * and opens the chosen conversation.
 */
package com.dalrarix.main.ui.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import api.ApiClient
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.disableItemAnimator
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.utils.NetworkUtils
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.adapter.ChatHistoryAdapter
import com.dalrarix.main.databinding.DialogTopicChatHistoryBinding
import com.dalrarix.main.ui.activity.TopicChatActivity
import com.dalrarix.main.ui.fragment.TopicChatFragment
import com.dalrarix.main.viewmodel.TopicViewModel
import com.dalrarix.network.params.Conversation
import com.scwang.smart.refresh.layout.api.RefreshLayout
import coroutine.safeLaunch
import theme.ThemeManager
import kotlin.math.min
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import res.StringRes as StringResources
import toast.ToastUtils

class TopicChatHistoryDialog(
    activity: FragmentActivity,
    private val viewModel: TopicViewModel
) : BaseDialogBuilder.Builder<TopicChatHistoryDialog>(activity) {

    private val binding =
        DialogTopicChatHistoryBinding.inflate(LayoutInflater.from(activity))

    private val chatAdapter = ChatHistoryAdapter()
    private var pageNo = 0
    /**
     * Set to false when each request starts and to the response's isSuc afterwards, so a request
     * that throws leaves it false.
     */
    private var loadSucceeded = false

    fun initView(): DialogTopicChatHistoryBinding = binding.apply {
        ivClose.setOnThrottledClick { dismiss() }

        // Being offline at construction disables both gestures, but the initial queryHistory in
        // init still runs.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.toast(ResourceUtils2.getString(StringResources.sNoInternet))
            srlContainer.setEnableLoadMore(false)
            srlContainer.setEnableRefresh(false)
        }

        srlContainer.setOnRefreshListener(::onRefresh)
        srlContainer.setOnLoadMoreListener(::onLoadMore)

        rvChat.adapter = chatAdapter
        rvChat.layoutManager = LinearLayoutManager(rvChat.context)
        rvChat.disableItemAnimator()
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        pageNo = 0
        queryHistory()
    }

    private fun onLoadMore(refreshLayout: RefreshLayout) {
        // 上一页请求成功后才翻到下一页，失败时重试当前页
        if (loadSucceeded) {
            ++pageNo
        }
        queryHistory()
    }

    /**
     * Launched on the activity's lifecycle scope, so the request is tied to the activity, not to
     * this dialog.
     */
    fun queryHistory(): Job = activity.lifecycleScope.safeLaunch {
        loadSucceeded = false
        val response = try {
            ApiClient.service().queryChatHistory(viewModel.currentTopicId, pageNo)
        } finally {
            if (binding.srlContainer.isRefreshing()) {
                binding.srlContainer.finishRefresh()
            } else if (binding.srlContainer.isLoading()) {
                binding.srlContainer.finishLoadMore()
            }
        }

        loadSucceeded = response.isSuc

        val list = response.data as? List<Conversation> ?: return@safeLaunch
        if (!response.isSuc) return@safeLaunch

        // 只有返回满页时才可能还有下一页
        binding.srlContainer.setEnableLoadMore(list.isNotEmpty() && list.size == PAGE_SIZE)

        if (list.isEmpty()) return@safeLaunch

        // Page 0 (the first load or a refresh) replaces the list; later pages are appended.
        if (pageNo == 0) {
            chatAdapter.setData(list)
        } else {
            chatAdapter.addAll(list)
        }
    }

    init {
        chatAdapter.setOnItemClick { openConversation(activity, it) }

        setContentView(binding.root)
        setWidth(MATCH_PARENT)
        // The height is the smaller of 438 dp and 60% of the screen height. On a 2000 px screen at
        // density 3 that is min(1314, 1200) = 1200 px.
        setHeight(min(438.dp, (ThemeManager.screenHeight() * 0.60f).toInt()))
        setWindowAnimations(BaseDialog.AnimStyle.defaultAnim())
        setGravity(Gravity.BOTTOM)
        initView()
        queryHistory()
    }

    private fun openConversation(activity: FragmentActivity, conversation: Conversation) {
        // 先取消当前会话页面的协程，再关闭页面并打开所选会话
        activity.supportFragmentManager.fragments.forEach {
            if (it is TopicChatFragment) {
                it.lifecycleScope.cancel()
            }
        }
        activity.lifecycleScope.cancel()
        activity.finish()
        // A null sourceId is passed as an empty string.
        TopicChatActivity.start4(activity, conversation.sourceId.orEmpty(), conversation.id)
    }

    companion object {
        private const val PAGE_SIZE = 10
    }
}
