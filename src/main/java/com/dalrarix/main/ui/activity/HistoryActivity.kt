/*
 * Shows the user's search history as a list with a keyword filter, paging, single and bulk
 * deletion, and opens each entry in the screen that matches its session type. When logged in, rows
 * come from the view model in pages, driven by the refresh layout's refresh and load-more
 * callbacks, and the live data observer writes them into the adapter. When logged out, rows come
 * from a JSON list stored in MmkvStore under "history_list" and are filtered locally. Typing emits
 * into searchFlow, which is debounced before reloading. onPause records the scroll position and
 * loaded count and sets isReturningFromOtherPage, so onResume reloads every row already shown in
 * one request and the observer then restores the page index and scroll position.
 */
package com.dalrarix.main.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalrarix.common.model.Search
import com.dalrarix.common.provider.MainServiceProvider
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.framework.base.BaseMvvmActivity
import com.dalrarix.framework.ext.onSingleClick
import com.dalrarix.framework.ext.setVisible
import com.dalrarix.framework.utils.DimenUtils
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.framework.utils.ResourceUtils
import com.dalrarix.main.adapter.HistoryAdapter
import com.dalrarix.main.databinding.ActivityHistoryBinding
import com.dalrarix.main.ui.dialog.ClearHistoryDialog
import com.dalrarix.main.ui.dialog.DeleteDialog
import com.dalrarix.main.utils.CommonDialogUtils
import com.dalrarix.main.utils.FactUrlBuilder
import com.dalrarix.main.viewmodel.SearchResultViewModel
import com.dalrarix.network.event.EventTrackKt
import com.dalrarix.network.params.SearchParams.HistoryContent
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import coroutine.launchTask
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import res.StringRes
import toast.ToastUtils
import config.AppUrls as WebUrls

/**
 * 搜索历史页面
 */
class HistoryActivity :
    BaseMvvmActivity<ActivityHistoryBinding, SearchResultViewModel>(), OnLoadMoreListener, OnRefreshListener {

    /**
     * Rows requested per page; also used to turn a loaded row count back into a page index.
     */
    val pageSize = 40
    /**
     * Zero-based page to request; 0 makes the observer replace the list instead of appending to
     * it.
     */
    var pageIndex = 0
    /**
     * Number of rows shown, kept so reloadPages can ask for as many rows again after a return;
     * onRefresh resets it to 0.
     */
    var totalLoadedCount = 0
    lateinit var mAdapter: HistoryAdapter

    /**
     * Adapter position of the first visible row and its top offset in pixels, captured in onPause
     * and onSaveInstanceState and applied once the rows are back.
     */
    var savedScrollPosition = 0
    var savedScrollOffset = 0
    /**
     * When true on a resume that is not the first, onResume clears it and reloads history once.
     */
    var needsRefresh = false
    /**
     * Set on every pause and carried through saved state. It tells onResume to reload all loaded
     * pages and tells the observer to restore scroll and page index; the observer clears it
     * afterwards.
     */
    var isReturningFromOtherPage = false
    /**
     * Logged-out rows parsed from MmkvStore; it always holds the unfiltered list, so deleting a
     * local row can write the whole list back.
     */
    var historyList = arrayListOf<HistoryContent>()
    val searchText:String
        get() {
            // Trimmed text of the search field, or an empty string; used both as the query filter
            // and to decide whether the search bar stays visible.
            return mBinding.clSearch.etSearch.text?.trim()?.toString()?:""
        }

    // 登录回调
    val loginLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onLoginResult(this, result)
        }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, HistoryActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * Returns true for Done, Next or the Enter key, so the editor action is consumed;
         * filtering itself is driven by text changes.
         */
        private fun isSearchAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
            return actionId == EditorInfo.IME_ACTION_DONE ||
                    (event?.keyCode == KeyEvent.KEYCODE_ENTER) ||
                    actionId == EditorInfo.IME_ACTION_NEXT
        }

        /**
         * Only a "login_type" extra equal to "recharge" acts: it reads the credit count from key
         * "usage" (default 0) and shows the credit dialog, whose confirm opens the membership page
         * on the points tab.
         */
        private fun onLoginResult(activity: HistoryActivity,result: ActivityResult) {
            val loginType = result.data?.getStringExtra("login_type") ?: ""
            if (loginType == "recharge") {
                // 显示充值dialog
                val userCreditResult =
                    MmkvStore.get("usage", 0) as Int
                CommonDialogUtils.showCreditDialog(activity, creditCount = userCreditResult.toString(), onConfirm = {
                    CommonWebViewActivity.startActivity2(
                        activity,
                        WebUrls.membershipUrl() + "&tab=points&disableTab=membership",
                        ""
                    )
                })
            }
        }
    }

    /**
     * When logged in, turns on refresh and load-more with this activity as listener and calls
     * autoRefresh, which leads to onRefresh and page 0. When logged out, neither is turned on
     * here, so rows come only from getHistoryData.
     */
    fun initList() {
        // 根据登录状态设置刷新相关功能
        if (isLoggedIn()) {
            mBinding.refreshLayout.setEnableRefresh(true)
            mBinding.refreshLayout.setEnableLoadMore(true) // 已登录状态启用加载更多
            mBinding.refreshLayout.setOnRefreshListener(this)
            mBinding.refreshLayout.setOnLoadMoreListener(this)
            // 触发刷新以加载历史记录
            mBinding.refreshLayout.autoRefresh()
        }
        mAdapter = HistoryAdapter()
        DimenUtils.dp2px(12)
        mBinding.recyclerView.apply {
            layoutManager = LinearLayoutManager(this@HistoryActivity)
            adapter = mAdapter
        }
        // Clears focus, tracks the click, then dispatches on sessionType; types not listed in the
        // when do nothing.
        mAdapter.setOnItemClickListener { _, position ->
            clearSearchFocus()
            val item = mAdapter.getItem(position)
            trackEvent("SearchHistoryPage-clickHistory", item)
            // The question!! uses below rely on this check rejecting null and empty questions.
            if (item == null || item.question.orEmpty().length <= 0) return@setOnItemClickListener
            when (item.sessionType) {
                5 -> {
                    // 搜索对话
                    if (item.id.length > 0) {
                        // A missing engine type becomes "", a missing mode "detail" and a missing
                        // language domain "all".
                        val chatInfo = Search.Chat(
                            item.id,
                            item.question!!,
                            item.engineType ?: "",
                            item.mode ?: "detail",
                            item.languageDomain ?:"all"
                        )
                        SearchChatActivity.start(
                            this,
                            chatInfo
                        )
                    }
                }

                0 -> {
                    // 普通搜索
                    val searchInfo = Search.Base(
                        title = item.question!!,
                        searchId = item.id,
                        engineType = item.engineType ?: "",
                        mode = item.mode ?: "detail",
                    )
                    MainServiceProvider.toSearchInfo(this, loginLauncher, searchInfo)
                }

                1 -> {
                    // ppt生成
                    GeneratePptActivity.start(this, item.dataId ?: "")

                }


                // Opens only when dataId is neither null nor empty.
                4 -> {//专题生成
                    val dataId = item.dataId
                    if (!dataId.isNullOrEmpty()) {
                        TopicChatActivity.start4(
                            this,
                            dataId,
                            item.id
                        )
                    }
                }


                6 -> {
                    // 语音回答
                    if (item.id.length > 0) {
                        VoiceAnswerActivity.start2(this, item.id, item.question)
                    }

                }

                7 -> {
                    // 事实核验
                    val url = FactUrlBuilder.build(item.dataId)
                    CommonWebViewActivity.startActivity2(this, url, "事实核验")
                }
            }
        }

        // Deletion goes through deleteItem, which asks for confirmation first.
        mAdapter.onDeleteClickListener = { _, position ->
            clearSearchFocus()
            deleteItem(position)
        }

    }

    /**
     * Sends the item's toString as the single "item" parameter; a null item is sent as the text
     * "null".
     */
    fun trackEvent(event: String, item: HistoryContent?) {
        EventTrackKt.reportWithParams(event, mapOf("item" to item.toString()))
    }

    override fun initData() {
        lifecycleScope.launchTask {
            // debounce(500) keeps only the last keyword after 500 ms without typing: typing "abc"
            // quickly emits three values but loads once, for "abc".
            searchFlow.debounce(500).collect { getHistoryData() }
        }

        mViewModel.getHistoryLiveData().observe(this) {
            // Page 0 replaces the rows and ends the refresh animation; later pages append and end
            // the load-more animation.
            if (pageIndex == 0) {
                mAdapter.clear()
                mBinding.refreshLayout.finishRefresh()
            } else {
                mBinding.refreshLayout.finishLoadMore()
            }

            // A null result appends nothing but still updates the empty state.
            mAdapter.addAll(it ?: emptyList())

            // 更新已加载数量
            totalLoadedCount = mAdapter.data.size
            updateEmptyState(mAdapter.data.isEmpty())

            // 如果是从其他页面返回，恢复滚动位置（数据已增量重新加载完成）
            if (isReturningFromOtherPage) {
                // Derives the last loaded page from the row count: 85 rows with a page size of 40
                // gives ceil(2.125) = 3, so pageIndex 2 and the next load-more asks for page 3.
                // With 0 rows it gives -1, clamped to 0.
                pageIndex = (Math.ceil(mAdapter.data.size / pageSize.toDouble()).toInt() - 1).coerceAtLeast(0)
                // reloadPages turned load-more off for the combined request; it is turned back on
                // here.
                mBinding.refreshLayout.setEnableLoadMore(true)
                if (savedScrollPosition > 0) {
                    // Posted so the scroll runs after the RecyclerView lays out the new rows; the
                    // target is clamped to [0, size - 1] because fewer rows may come back than
                    // before.
                    mBinding.recyclerView.post {
                        val layoutManager = mBinding.recyclerView.layoutManager as? LinearLayoutManager
                        val targetPosition = savedScrollPosition
                            .coerceAtMost(mAdapter.data.size - 1)
                            .coerceAtLeast(0)
                        layoutManager?.scrollToPositionWithOffset(targetPosition, savedScrollOffset)
                    }
                }
                isReturningFromOtherPage = false
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // 页面进入
        EventTrackKt.report("SearchHistoryPage-pageIn")
        // 恢复保存的状态
        restoreState(savedInstanceState)
        mBinding.apply {

            root.onSingleClick {
                clearSearchFocus()
            }
            clSearch.etSearch.hint = ResourceUtils.getString(StringRes.searchHistoryHint)
            clSearch.etSearch.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                // The clear icon shows only for non-blank text; every change, including clearing,
                // goes through searchFlow.
                override fun afterTextChanged(s: Editable?) {
                    val keyword = s?.toString()?.trim() ?: ""
                    clSearch.ivClear.setVisible(keyword.isNotEmpty())
                    // emit suspends, so it runs in a coroutine; the flow has no buffer, so it
                    // waits for the collector started in initData.
                    this@HistoryActivity.lifecycleScope.launchTask {
                        searchFlow.emit(keyword)
                    }
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
            clSearch.etSearch.setOnEditorActionListener { v, actionId, event ->
                isSearchAction(v, actionId, event)
            }

            clSearch.ivClear.onSingleClick {
                clSearch.etSearch.setText("")
            }

            // The title bar's right text is the delete-all button; updateEmptyState hides it when
            // the list is empty.
            titleBar.getRightTextView().onSingleClick {
                // 点击删除全部
                EventTrackKt.report("SearchHistoryPage-clickDeleteAll")
                clearSearchFocus()
                ClearHistoryDialog(this@HistoryActivity, {
                    // 删除全部
                    EventTrackKt.report("SearchHistoryPage-deleteAll")
                    // Clears the adapter, stores "" as the local cache and asks the view model to
                    // clear the remote history. Clearing the search text afterwards fires
                    // afterTextChanged, which queues another load through searchFlow.
                    this@HistoryActivity.lifecycleScope.launch {
                        mAdapter.clear()
                        MmkvStore.put("history_list", "")
                        mViewModel.clearHistory()
                        // 先清除输入框内容
                        if (searchText.length>0) {
                            mBinding.clSearch.etSearch.setText("")
                        }
                        updateEmptyState(true)
                    }
                }, {
                    // 点击取消
                    EventTrackKt.report("SearchHistoryPage-cancelDeleteAll")
                }).show()
            }
        }

        initList()
    }

    /**
     * Hides the keyboard and drops focus; the field is returned, though callers here ignore it.
     */
    fun clearSearchFocus(): AppCompatEditText {
        val editText = mBinding.clSearch.etSearch
        ResourceUtils.hideKeyboard(editText)
        editText.clearFocus()
        return editText
    }

    /**
     * The item is read when the dialog opens, while the position is only used once the user
     * confirms.
     */
    fun deleteItem(position: Int) {
        val item = mAdapter.getItem(position)
        // 点击删除按钮
        trackEvent("SearchHistoryPage-clickDelete", item)
        DeleteDialog(this@HistoryActivity, onApply = {
            // 点击删除
            trackEvent("SearchHistoryPage-delete", item)
            lifecycleScope.launch {
                // The row is removed from the adapter before storage is updated, so the list
                // changes at once.
                mAdapter.removeAt(position)
                mAdapter.notifyDataSetChanged()
                updateEmptyState(mAdapter.data.isEmpty())
                ToastUtils.show(ResourceUtils.getString(StringRes.deleteSuccess))
                // Local rows are removed from historyList by equality and the full list is saved
                // as JSON; remote rows are deleted by id through the view model.
                if (item?.isLocal == true) {
                    historyList.remove(item)
                    val json = Gson().toJson(historyList)
                    MmkvStore.put("history_list", json)
                } else {
                    // 删除历史记录
                    item?.id?.let { mViewModel.deleteHistory(it) }
                }
            }
        }, onCancel = {
            // 点击取消
            trackEvent("SearchHistoryPage-cancelDelete", item)
        }).show()
    }

    /**
     * Reads the keys written by onSaveInstanceState; pageIndex is not saved, the observer
     * recomputes it after the reload.
     */
    fun restoreState(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            totalLoadedCount = savedInstanceState.getInt("saved_total_loaded_count", 0)
            savedScrollPosition = savedInstanceState.getInt("saved_scroll_position", 0)
            savedScrollOffset = savedInstanceState.getInt("saved_scroll_offset", 0)
            isReturningFromOtherPage =
                savedInstanceState.getBoolean("is_returning_from_other_page", false)
        }
    }

    override fun onDestroy() {
        // 页面退出
        EventTrackKt.report("SearchHistoryPage-pageOut")
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()

        // 保存当前滚动位置
        val layoutManager = mBinding.recyclerView.layoutManager as? LinearLayoutManager
        // With no rows this is -1 (RecyclerView.NO_POSITION), findViewByPosition then returns
        // null, the offset becomes 0, and the > 0 checks skip restoring.
        savedScrollPosition = layoutManager?.findFirstVisibleItemPosition() ?: 0
        val firstChild = layoutManager?.findViewByPosition(savedScrollPosition)
        savedScrollOffset = firstChild?.top ?: 0

        // 只在已登录状态下保存已加载的数量
        if (isLoggedIn()) {
            // 记录已加载的总数量，用于从其他页面返回时恢复
            if (::mAdapter.isInitialized) {
                totalLoadedCount = mAdapter.data.size
            }
        }
        // Set on every pause, so any later resume is handled as a return.
        isReturningFromOtherPage = true
    }

    override fun onResume() {
        super.onResume()
        // A logged-in return with rows shown reloads them all and skips the branches below.
        if (isReturningFromOtherPage && totalLoadedCount > 0 && isLoggedIn()) {
            // 从其他页面返回时，重新加载所有已加载的页面数据
            reloadPages()
            return
        }
        // Otherwise the first resume loads, and later resumes reload when logged out or when
        // needsRefresh is set.
        if (!isFirstResume() && needsRefresh) {
            needsRefresh = false
            getHistoryData()
        } else if (!isFirstResume() && !isLoggedIn()) {
            getHistoryData()
        } else if (isFirstResume()) {
            getHistoryData()
        }

        // 如果不是从其他页面返回的情况，恢复滚动位置
        if (!isReturningFromOtherPage && savedScrollPosition > 0) {
            mBinding.recyclerView.post {
                val layoutManager = mBinding.recyclerView.layoutManager as? LinearLayoutManager
                layoutManager?.scrollToPositionWithOffset(savedScrollPosition, savedScrollOffset)
            }
        }
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // 保存滚动位置
        val layoutManager = mBinding.recyclerView.layoutManager as? LinearLayoutManager
        val position = layoutManager?.findFirstVisibleItemPosition() ?: 0
        val firstChild = layoutManager?.findViewByPosition(position)
        val offset = firstChild?.top ?: 0

        // 保存需要的数据
        outState.putInt(
            "saved_total_loaded_count", if (::mAdapter.isInitialized) mAdapter.data.size else 0
        )
        outState.putInt("saved_scroll_position", position)
        outState.putInt("saved_scroll_offset", offset)
        // Always true, so a recreated activity treats its first resume as a return and, when
        // logged in with rows, reloads them.
        outState.putBoolean("is_returning_from_other_page", true)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // pageIndex advances even when logged out, but a request is only made when logged in.
        pageIndex++
        if (isLoggedIn()) {
            fetchHistory()
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resets paging so the observer replaces the list with page 0.
        pageIndex = 0
        totalLoadedCount = 0
        if (isLoggedIn()) {
            fetchHistory()
        }
    }


    /**
     * No replay and no buffer: an emit waits until the collector in initData takes the value.
     */
    val searchFlow = MutableSharedFlow<String>()

    /**
     * A blank search is sent as null so the request carries no keyword; pageSize defaults to 40,
     * and reloadPages passes a larger size.
     */
    fun fetchHistory(pageSize: Int = this@HistoryActivity.pageSize) {
        mViewModel.loadHistoryList(
            pageIndex, pageSize, searchText.ifEmpty { null })
    }

    private fun isLoggedIn(): Boolean {
        return UserServiceProvider.isLogin()
    }

    fun reloadPages() {
        // 重新加载之前已加载的所有页面数据
        if (totalLoadedCount <= 0) {
            // 如果没有已加载的数据，直接加载历史记录
            getHistoryData()
            return
        }

        // Rounds the loaded count up to whole pages and asks for all of them in one request. With
        // 85 rows and a page size of 40, that gives 3 pages and a request size of 120.
        val actualPageCount = Math.ceil(totalLoadedCount / pageSize.toDouble()).toInt()
        // The observer sees pageIndex 0 and replaces the list with the combined result, then
        // recomputes pageIndex from the row count.
        val pagesToLoad = actualPageCount * pageSize

        // 从第一页开始，一次加载足够的数据
        pageIndex = 0

        // 禁用加载更多
        mBinding.refreshLayout.setEnableLoadMore(false)

        // 加载所有需要显示的数据
        fetchHistory(pagesToLoad)
    }

    // 更新空数据状态
    fun updateEmptyState(isEmpty: Boolean) = mBinding.apply {
        // 右上角状态
        titleBar.getRightTextView().setVisible(!isEmpty)
        // 历史为空占界面
        tvEmpty.setVisible(isEmpty)

        // 根据空状态控制显示
        refreshLayout.setVisible(!isEmpty)
        // The search bar stays visible while a keyword is typed, even with no matches, so the
        // filter can still be edited; it is hidden only when the list is empty and no keyword is
        // set.
        if (searchText.length>0 || !isEmpty) {
            clSearch.root.setVisible(true)
        } else {
            clSearch.root.setVisible(false)
        }
    }


    /**
     * Logged in, it sets the title and calls onRefresh, which reloads from page 0 with the current
     * keyword. Logged out, it parses the cached list and shows the rows whose question contains
     * the keyword, matched case-sensitively.
     */
    fun getHistoryData() {
        historyList.clear()
        if (isLoggedIn()) {

        mBinding.titleBar.getMiddleTextView().setText(ResourceUtils.getString(StringRes.historyTitleLoggedIn))
            // 触发刷新以加载历史记录
            onRefresh(mBinding.refreshLayout)
         } else {
            //本地缓存的历史问题列表
            val localHistory = MmkvStore.get("history_list", "") as String
            // An empty string means there is no cache; delete-all stores exactly that.
            if (localHistory.length > 0) {
                historyList = Gson().fromJson(
                    localHistory,
                    object : TypeToken<ArrayList<HistoryContent>>() {}.type
                ) as ArrayList<HistoryContent>
            }
      mBinding.titleBar.getMiddleTextView().setText(ResourceUtils.getString(StringRes.historyTitleLocal))
            val keyword = searchText
            mAdapter.clear()
            // Only the filtered copy goes into the adapter; historyList keeps every row, so later
            // local deletions save the full list.
            mAdapter.addAll(
                (if (keyword.isEmpty()) historyList else historyList.filter {
                    it.question.orEmpty().contains(keyword)
                }).toList()
            )
        }
    }

}
