/*
 * Shows the topic list screen: a search box over a pull-to-refresh list of topics, with two
 * built-in placeholder topics shown while logged out. Flows from the screen's own view model
 * (topic list, single-topic result, create/delete/hide result) and from the activity-scoped search
 * view model are collected in initData and drive the adapter, toasts and navigation. Row clicks,
 * share and more actions call the view model, whose results come back through those flows. The
 * list and the search filter are kept in step: every new list is filtered by the current query,
 * and every query change re-filters the newest cached list. The firstLoad flag ties login state to
 * the first forced refresh.
 */
package com.dalrarix.main.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalrarix.common.dialog.MessageDialog
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.base.BaseMvvmFragment
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.ColorIds
import com.dalrarix.main.adapter.TopicAdapter
import com.dalrarix.main.databinding.FragmentTopicBinding
import com.dalrarix.main.ui.activity.TopicInfoActivity
import com.dalrarix.main.ui.dialog.TopicManageDialog
import com.dalrarix.main.ui.dialog.TopicMoreDialog
import com.dalrarix.main.ui.dialog.TopicShareDialog
import com.dalrarix.main.viewmodel.FileOperation
import com.dalrarix.main.viewmodel.SearchResultViewModel
import com.dalrarix.main.viewmodel.TopicViewModel
import com.dalrarix.network.params.TopicResp
import com.scwang.smart.refresh.layout.api.RefreshLayout
import decoration.ListSpacingDecoration
import kotlinx.coroutines.launch
import res.ColorRes
import res.StringRes
import toast.ToastUtils

/**
 * 专题列表页：搜索 + 专题列表
 */
@Route(path = "/main/home/topicFragment")
class TopicFragment : BaseMvvmFragment<FragmentTopicBinding, TopicViewModel>() {

    val appViewModel = ViewModelLocator.get(AppViewModel::class.java)

    /**
     * Scoped to the activity, so other fragments in the same activity get this same instance; lazy
     * because requireActivity throws before the fragment is attached.
     */
    private val topicViewModel by lazy { ViewModelProvider(requireActivity()).get(SearchResultViewModel::class.java) }

    // 未登录时展示的默认专题列表
    val topics by lazy {
        listOf(
            TopicResp().apply {
                name = ResourceUtils2.getString(StringRes.firstDefaultTopicName)
                description = ResourceUtils2.getString(StringRes.firstDefaultTopicDesc)
            },
            TopicResp().apply {
                name = ResourceUtils2.getString(StringRes.secondDefaultTopicName)
                description = ResourceUtils2.getString(StringRes.secondDefaultTopicDesc)
            }
        )
    }

    /**
     * Built when the fragment is constructed, so its click lambdas run later against the live
     * fragment and must re-check activity themselves.
     */
    private val topicAdapter = TopicAdapter().apply {
        setOnItemClick { topic ->
            if(isLoggedIn().not()){
                topicViewModel.onLoginRequired()
                return@setOnItemClick
            }
            // Only an explicit false blocks opening a shared topic; the row then shows a toast
            // instead.
            if (topic.share && topic.shareActive == false) {
                showToast(ResourceUtils2.getString(StringRes.shareInactiveTip))
                return@setOnItemClick
            }
            activity?.let { act ->
                val apiShareKey = appViewModel.upgradeConfig?.extraParam?.apiTopicShareKey
                TopicInfoActivity.start5(
                    act,
                    topic,
                    if (topic.id == appViewModel.upgradeConfig?.extraParam?.apiTopic?.id) apiShareKey else null
                )
            }
        }
        setOnShareClick { topic ->
            lifecycleScope.launch {
                // Checked inside the coroutine because the fragment may have detached before it
                // starts.
                val act = activity ?: return@launch
                showLoading("")
                val response = mViewModel.fetchShareTopic(topic.id)
                // Loading is hidden whatever the response; on failure nothing else is shown.
                hideLoading()
                if (response.isSuc()) {
                    TopicShareDialog(act,mViewModel).show()
                }
            }
        }
        setOnMoreClick { topic ->
            val act = activity ?: return@setOnMoreClick
            // A topic counts as shared only with a non-empty id, so the more dialog offers
            // hide-share for shared topics and delete for everything else.
            val isShared = topic.id.isNotEmpty() && topic.share
            val op = ResourceUtils2.getString(if (isShared) StringRes.hideShare else StringRes.delete)
            TopicMoreDialog(act, op, onClickDelete = {
                if(isShared){
                    val rawHideContent = ResourceUtils2.getString(StringRes.hideShareMessage)
                    val hideContent = SpannableString(rawHideContent)
                    val indexRedColor = ResourceUtils2.getColor(ColorRes.highlight)
                    // Highlights from character 13 to the end, so the hide-share message string
                    // must be at least 13 characters long.
                    hideContent.setSpan(
                        ForegroundColorSpan(indexRedColor),
                        13,
                        hideContent.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    MessageDialog(act)
                        .setTitle(ResourceUtils2.getString(StringRes.hideShareTitle))
                        .setMessage(hideContent)
                        .setOnConfirm {
                            mViewModel.hideShareTopic(topic.id)
                            it?.dismiss()
                        }
                        .setOnCancel {
                            it?.dismiss()
                        }
                        .build().show()
                }else{
                    val rawDeleteContent = ResourceUtils2.formatString(StringRes.deleteTopicMessage,topic.name)
                    val deleteContent = SpannableString(rawDeleteContent)
                    val indexRedColor = ResourceUtils2.getColor(ColorRes.highlight)
                    // Highlights the last 16 characters, so the formatted delete message must be
                    // at least 16 characters long.
                    deleteContent.setSpan(
                        ForegroundColorSpan(indexRedColor),
                        deleteContent.length -16,
                        deleteContent.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    MessageDialog(act)
                        .setTitle(ResourceUtils2.getString(StringRes.deleteTopicTitle))
                        .setMessage(deleteContent)
                        .setConfirmTextColor(ResourceUtils2.getColor(ColorIds.deleteConfirm))
                        .setOnConfirm {
                            mViewModel.deleteTopic(topic.id)
                            it?.dismiss()
                        }
                        .setOnCancel {
                            it?.dismiss()
                        }
                        .build().show()
                }
            }).show()
        }
    }

    /**
     * True while the list still needs its first forced refresh after a login; reset to true on
     * logout so the next login refreshes again.
     */
    private var firstLoad = true

    /** 以状态栏高度作为顶部内边距 **/
    private fun applyStatusBarInsets(
        view: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        val statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
        view.setPadding(0, statusBars.top, 0, 0)
        return insets
    }

    /**
     * Returning true consumes Done, Next and Enter; filtering already happens live in the text
     * watcher, so these keys only need to be swallowed.
     */
    private fun isSearchAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        return actionId == EditorInfo.IME_ACTION_DONE ||
                (event?.keyCode == KeyEvent.KEYCODE_ENTER) ||
                actionId == EditorInfo.IME_ACTION_NEXT
    }

    private fun isLoggedIn(): Boolean = LoginServiceProvider.isLogin()

    private fun onRefreshLayout(it: RefreshLayout) {
        refresh()
    }

    /**
     * With isForce the spinner is shown only when the list is empty, so refreshes over existing
     * rows stay silent; the topic list collector hides it when data arrives.
     */
    fun refresh(isForce: Boolean = false){
        if (isForce &&topicAdapter.data.isEmpty()) {
            showLoading("")
        }
        mViewModel.refreshTopics()
    }

    override fun initData() {
        // All collectors run in the fragment's lifecycleScope, so each stays active until the
        // fragment itself is destroyed.
        lifecycleScope.launch {
            appViewModel.userFlow.collect { user ->
                binding?.clSearch?.root.setVisibleOrGone(user != null)
                // A null user with no login means logged out: show the placeholder topics, disable
                // pull-to-refresh and arm firstLoad for the next login.
                if (user == null && !isLoggedIn()) {
                    firstLoad = true
                    binding?.srlTopics?.setEnableRefresh(false)
                    topicAdapter.setData(topics)
                }
                // The first non-null user after logout enables pull-to-refresh and triggers one
                // forced refresh; later user emissions skip this because firstLoad is now false.
                if (user != null && firstLoad) {
                    firstLoad = false
                    binding?.srlTopics?.apply {
                        setEnableRefresh(true)
                        refresh(true)
                    }
                }
            }
        }
        lifecycleScope.launch {
            mViewModel.topicListFlow.collect {
                hideLoading()
                binding?.srlTopics?.finishRefresh()
                // Reapplies the current query to each new list, so a refresh does not drop the
                // filter; contains is case-sensitive, e.g. "Ab" matches "Abc" but not "abc".
                val query = binding?.clSearch?.etSearch?.text?.trim()?.toString() ?: ""
                val filtered = if (query.isEmpty()) it else it.filter { t -> t.name.contains(query) }
                topicAdapter.setData(filtered)
            }
        }

        lifecycleScope.launch {
            mViewModel.topicFlow.collect { response ->
                if (response.isSuc()) {
                    refresh()
                    val act = activity ?: return@collect
                    // On success the list is refreshed and the returned topic opened; this assumes
                    // a successful response always carries data.
                    TopicInfoActivity.start5(act, response.data!!)
                } else {
                    val err = response.errMsg
                    ToastUtils.show(err.ifEmpty { ResourceUtils2.getString(StringRes.topicRequestFailed) })
                }
            }
        }

        lifecycleScope.launch {
            mViewModel.changeCoverFlow.collect { pair ->
                val op = when (pair.first) {
                    FileOperation.Delete -> ResourceUtils2.getString(StringRes.delete)
                    FileOperation.ShareHide -> ResourceUtils2.getString(StringRes.hideShare)
                    FileOperation.Create -> ResourceUtils2.getString(StringRes.create)
                    else -> ""
                }
                // Success always refreshes the list, but the toast is shown only when the
                // operation has a label.
                if (pair.second.isCodeSuc) {
                    refresh()
                    if(op.isNotEmpty()) showToast("${op}成功")
                } else {
                    // The server message wins; if it is empty the operation's own failure text is
                    // used, e.g. a Delete failure with an empty message shows deleteFailed, and an
                    // unlabelled operation shows an empty toast.
                    val errorMsg = pair.second.errMsg.ifEmpty {
                        if (op.isEmpty()) ""
                        else when (pair.first) {
                            FileOperation.Delete -> ResourceUtils2.getString(StringRes.deleteFailed)
                            FileOperation.ShareHide -> ResourceUtils2.getString(StringRes.hideShareFailed)
                            FileOperation.Create -> ResourceUtils2.getString(StringRes.createFailed)
                            else -> ""
                        }
                    }
                    showToast(errorMsg)
                }
            }
        }

        lifecycleScope.launch {
            topicViewModel.clearSearchFlow.collect { getType ->
                binding?.clSearch?.etSearch?.let {
                    // Any value other than 1 clears the query; clearing fires the text watcher,
                    // which restores the unfiltered list.
                    if (getType != 1)
                        // Skipped when already empty, so no extra watcher pass replaces the
                        // adapter data.
                        if (!it.text.isNullOrEmpty()) {
                            it.setText("")
                        }
                }
            }
        }
        // When logged in, firstLoad is cleared here because onResume does the forced refresh;
        // otherwise the placeholder topics fill the list at once.
        if (isLoggedIn()) {
            firstLoad = false
        } else {
            topicAdapter.setData(topics)
        }
    }

    override fun initViews(view: View, bundle: Bundle?) {
        binding?.let { binding ->
            ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
                applyStatusBarInsets(v, insets)
            }

            binding.clSearch.let { searchBinding ->
                searchBinding.root.setVisibleOrGone(isLoggedIn())
                searchBinding.etSearch.hint = ResourceUtils2.getString(StringRes.searchHint)
                // 搜索：文本变化时过滤
                searchBinding.etSearch.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable?) {
                        val text = s?.trim()?.toString() ?: ""
                        searchBinding.ivClear.setVisibleOrGone(text.isNotEmpty())
                        // Takes the first entry of the flow's replay cache as the full list, or an
                        // empty list if nothing has been emitted yet.
                        val all = mViewModel.topicListFlow.replayCache.getOrNull(0)?:listOf()
                        val filtered = if (text.isEmpty()) all else all.filter { it.name.contains(text) }
                        topicAdapter.setData(filtered)
                    }
                })

                searchBinding.etSearch.setOnEditorActionListener { v, actionId, event ->
                    isSearchAction(v, actionId, event)
                }

                // 清除按钮
                searchBinding.ivClear.setOnThrottledClick {
                    searchBinding.etSearch.setText("")
                }
            }

            // Only forwarded to the shared search view model; this screen does not react to it
            // itself.
            binding.llVersionSwitch.setOnThrottledClick {
                topicViewModel.onVersionSwitch()
            }

            // 创建专题按钮
            binding.tvCreate.setOnThrottledClick {
                // Logged-out users are sent to login through the shared view model instead of
                // seeing the create dialog.
                if(isLoggedIn().not()){
                    topicViewModel.onLoginRequired()
                    return@setOnThrottledClick
                }
                activity?.let {
                    TopicManageDialog(it) { title, description ->
                        mViewModel.createTopic(title, description)
                    }.show()
                }
            }

            // RecyclerView 列表
            binding.rvTopics.adapter = topicAdapter
            binding.rvTopics.layoutManager = LinearLayoutManager(binding.rvTopics.context)
            binding.rvTopics.addItemDecoration(ListSpacingDecoration(16.dp))

            // 下拉刷新
            binding.srlTopics.apply {
                // Pull-to-refresh starts enabled only when logged in; the user flow collector
                // toggles it later as login changes.
                setEnableRefresh(isLoggedIn())
                // Pull-up loading is turned off; only pull-down refresh is available.
                setEnableLoadMore(false)
                setOnRefreshListener { onRefreshLayout(it) }
            }
        }
    }

    /**
     * Every resume while logged in reloads the list, showing the spinner only if it is empty;
     * while logged out the search bar is hidden.
     */
    override fun onResume() {
        super.onResume()
        if(isLoggedIn()){
            refresh(true)
        }else{
            binding?.clSearch?.root.gone()
        }
    }

}
