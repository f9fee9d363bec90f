/*
 * Shows the questions asked on a PPT as a bottom-anchored list and lets the user ask a new one by
 * press-to-talk voice input. initData starts collecting the shared view model's questionsFlow into
 * bindResponse, then finds pptId from the current chapter or, failing that, from the first current
 * page, and loadPage requests pages of 10. Each pull-down increments pageNum and loads another
 * page, whose records bindResponse places before the existing rows. Deleting a row calls the API
 * directly and removes it from the adapter on success. The ask icon is reset on every resume and
 * after every voice result.
 */
package com.dalrarix.main.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.common.viewmodel.PptViewModel
import com.dalrarix.framework.base.BaseBindingFragment
import com.dalrarix.framework.ext.invisible
import com.dalrarix.framework.ext.setTextDrawables
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.ext.valueOrNull
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.login.LoginUtil
import com.dalrarix.main.ColorIds
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.adapter.PptQuestionAdapter
import com.dalrarix.main.databinding.FragmentPptQuestionBinding
import com.dalrarix.main.xunfei.PressToTalkTouchListener
import com.dalrarix.network.event.event
import com.dalrarix.network.params.PageQuestions
import com.dalrarix.network.response.BaseResponse
import com.scwang.smart.refresh.header.ClassicsHeader
import kotlinx.coroutines.cancel
import drawable.DrawableBuilder
import coroutine.launchSafely
import api.ApiClient

class PptQuestionFragment : BaseBindingFragment<FragmentPptQuestionBinding>() {

    /**
     * Set only through newInstance; called with true when a voice input that was not a long press
     * returns a non-empty result.
     */
    private var onResultListener: ((Boolean) -> Unit)? = null

    /**
     * Resolved on first access using the current share id from PptGlobalState as the key, so the
     * id in effect at that moment decides which view model is used.
     */
    private val viewModel: PptViewModel by lazy {
        ViewModelLocator.provider.get(
            PptGlobalState.instance.currentShareId,
            PptViewModel::class.java
        )
    }

    companion object {
        fun newInstance(l: ((Boolean) -> Unit)?) =
            PptQuestionFragment().apply {
                onResultListener = l
            }
    }

    private val questionAdapter = PptQuestionAdapter().also {
        // Loading is shown here, and deleteComment dismisses it on both the success and the error
        // branch of the response.
        it.setOnDeleteListener { item, position ->
            showLoading()
            deleteComment(item, position)
        }
    }

    /**
     * Lazy, so childFragmentManager is read only on the first touch of the ask button, after the
     * view exists.
     */
    private val voiceInput by lazy {
        PressToTalkTouchListener(
            useFullDialog = true, fragmentManager = childFragmentManager,
            onPressStart = {
                event("PptQuestionPage-LongClickMicIcon")
            },
            onResult = { isLongPress, isFinish, result ->
                binding?.let {
                    // Same icon choice as in onResume, so the icon matches the preference again
                    // once a voice session ends.
                    if (AppPreferences.instance.isAltStyleEnabled()) {
                        it.tvAsk.setTextDrawables(
                            ResourceUtils2.getDrawable(DrawableIds.askIconAlt),
                            null,
                            null,
                            null
                        )
                    } else {
                        it.tvAsk.setTextDrawables(
                            ResourceUtils2.getDrawable(DrawableIds.askIconDefault),
                            null,
                            null,
                            null
                        )
                    }
                }
                if (!isLongPress && result.isNotEmpty()) {
                    onResultListener?.invoke(true)
                }
            },
        )
    }

    /**
     * Empty means the PPT is not yet known; while it stays empty, loadPage sends no request.
     */
    private var pptId = ""

    /**
     * Starts at 1 and only grows, by one per pull-down; nothing here resets it.
     */
    private var pageNum = 1

    //删除评论
    private fun deleteComment(questions: PageQuestions, position: Int) {
        lifecycleScope.launchSafely {
            // position is the one captured when delete was tapped, and the row is removed only
            // after the server reports success.
            val response = ApiClient.instance.apiService.deletePptQuestion(pptId, questions.id)
            if (response.isSuccess) {
                dismissLoading()
                questionAdapter.removeAt(position)
            } else {
                // Falls back to a fixed message when the server sends an empty errMsg.
                showToast(response.errMsg.ifEmpty { "删除失败，请稍后再试" })
                dismissLoading()
            }
        }
    }

    /**
     * Runs for every emission of questionsFlow, whether it came from the first load or from a
     * later page.
     */
    private fun bindResponse(response: BaseResponse<List<PageQuestions>>) =
        binding?.apply {
            //首先停止刷新状态
            if (srlContainer.isRefreshing()) {
                srlContainer.finishRefresh()
            } else if (srlContainer.isLoading()) {
                srlContainer.finishLoadMore()
            }
            val records = response.data
            // A failed response, a null list and an empty list all take the else branch.
            if (response.isSuc && records?.isNotEmpty() == true) {
                // Page 1 replaces the whole list; later pages are inserted before the rows already
                // shown.
                if (pageNum == 1) {
                    questionAdapter.clear()
                    questionAdapter.addAll(records)
                } else {
                    questionAdapter.addAllFirst(records)
                }
                srlContainer.show()
                tvEmpty.invisible()
                // Refresh, which fetches the next page, stays on only after a full page: 10
                // records enable it, while 7 disable it and end paging.
                srlContainer.setEnableRefresh(records.size >= 10)
            } else {
                // An empty or failed later page leaves the current list and the refresh state
                // unchanged; only an empty first page shows the empty text.
                if (pageNum == 1) {
                    srlContainer.invisible()
                    tvEmpty.show()
                }
            }
        }

    private fun loadPage() {
        if (pptId.isNotEmpty()) {
            // Page size 10 matches the full-page check in bindResponse.
            viewModel.queryPageQuestions(pptId, pageNum, 10)
        }
    }

    override fun initData() {
        lifecycleScope.launchSafely {
            // Started before any request is made, so bindResponse handles the first page's result.
            viewModel.questionsFlow.collect { bindResponse(it) }
        }
        // If a chapter is already known, its pptId is used and the first page loads at once.
        viewModel.chapterFlow.valueOrNull()?.let {
            pptId = it.pptId
            loadPage()
        }
        if (pptId.isEmpty()) {
            //pptId为空时，从当前页取一次，之后取消收集
            lifecycleScope.launchSafely {
                // Fallback: the first emission with an id sets pptId and loads. A later emission
                // cancels this collector. If the emitted id is empty, pptId stays empty and the
                // next emission is tried.
                viewModel.currentPageFlow.collect {
                    if (pptId.isEmpty()) {
                        pptId = it.id
                        loadPage()
                    } else {
                        // Cancels the coroutine launched above, which ends this collection.
                        cancel()
                    }
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initView(view: View, savedInstanceState: Bundle?) {
        binding?.let {
            // Load-more stays off for good; refresh stays off until bindResponse sees a full page.
            it.srlContainer.setEnableLoadMore(false)
            it.srlContainer.setEnableRefresh(false)
            //配置smartRefreshLayout
            it.srlContainer.apply {
                setRefreshHeader(ClassicsHeader(this@PptQuestionFragment.context).apply {
                    setAccentColorId(ColorIds.refreshHeaderColor)
                    // Pulling down loads more questions instead of reloading, hence this header
                    // text.
                    setLastUpdateText("加载更多")
                })
                setOnRefreshListener {
                    pageNum++
                    loadPage()
                }
            }
            it.srlContainer.setOnLoadMoreListener {
            }

            it.vShadow.setBackground(
                DrawableBuilder.createGradient(
                    intArrayOf(Color.parseColor("#00000000"), Color.parseColor("#000000")),
                    GradientDrawable.Orientation.TOP_BOTTOM
                )
            )
            var rv = it.rvQuestion
            rv.adapter = questionAdapter
            var lm = LinearLayoutManager(it.rvQuestion.context)
            // Rows fill from the bottom, so the last item sits just above the ask bar.
            lm.stackFromEnd = true
            rv.layoutManager = lm
            //注册数据发生变化监听器
            questionAdapter.registerAdapterDataObserver(object :
                RecyclerView.AdapterDataObserver() {
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    // Waits 1500 ms after any insert, then scrolls to the last row. The range
                    // check skips the scroll when the adapter has emptied, because lastIndex is
                    // then -1.
                    if (itemCount > 0) {//如果有数据插入了则让其滚动到最后
                        rv.postDelayed({
                            val lastIndex = questionAdapter.itemCount - 1
                            if (lastIndex in 0..Int.MAX_VALUE) {
                                (rv.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                                    lastIndex,
                                    0
                                )
                            }
                        }, 1500L)
                    }
                }
            })
            // When logged in, each touch event goes to voiceInput and its return value decides
            // consumption. Otherwise a login check starts and false is returned, and the saved
            // event is forwarded only if login succeeds.
            it.flAsk.setOnTouchListener(View.OnTouchListener { v, event ->
                if (UserServiceProvider.isLogin()) {
                    return@OnTouchListener voiceInput.onTouch(v, event)
                } else {
                    LoginUtil.instance.checkLogin(requireActivity()) { isSuccess, _ ->
                        if (isSuccess) {
                            voiceInput.onTouch(v, event)
                        }
                    }
                    return@OnTouchListener false
                }
            })
        }
    }

    /**
     * Applies the current value of isAltStyleEnabled to the ask icon every time the fragment
     * resumes.
     */
    override fun onResume() {
        super.onResume()
        binding?.apply {
            if (AppPreferences.instance.isAltStyleEnabled()) {
                tvAsk.setTextDrawables(
                    ResourceUtils2.getDrawable(DrawableIds.askIconAlt),
                    null,
                    null,
                    null
                )
            } else {
                tvAsk.setTextDrawables(
                    ResourceUtils2.getDrawable(DrawableIds.askIconDefault),
                    null,
                    null,
                    null
                )
            }
        }
    }
}
