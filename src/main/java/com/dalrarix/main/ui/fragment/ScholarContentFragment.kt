/*
 * Shows a paged list of papers for one id, either citing papers or references depending on whether
 * the tab title contains "被引". initData reads the arguments, registers the adapter callbacks and
 * starts collecting one view-model flow, then requests page 0. Each load-more increments the page
 * and requests again, and each emission from the flow appends items to the adapter. A sort header
 * is added with the first page; choosing a different sort resets paging, clears the list and
 * reloads. Item callbacks log an event and then open a PDF, open a source web page, or show a
 * topic picker that moves the paper into the chosen topic.
 */
package com.dalrarix.main.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.dalrarix.common.dialog.ListDialog
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.framework.base.BaseMvvmFragment
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.main.adapter.PaperListAdapter
import com.dalrarix.main.databinding.FragmentScholarContentBinding
import com.dalrarix.main.databinding.LayoutScholarSortBinding
import com.dalrarix.main.ui.activity.CommonWebViewActivity
import com.dalrarix.main.ui.activity.WebViewActivity
import com.dalrarix.main.ui.dialog.KnowledgeListDialog
import com.dalrarix.main.utils.PdfOpener
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.main.viewmodel.ScholarViewModel
import com.dalrarix.main.viewmodel.SearchViewModel
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.params.FileContent
import com.dalrarix.network.params.SearchParams
import com.dalrarix.network.params.TopicSimpleResp
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import config.AppUrls
import kotlinx.coroutines.launch

/**
 * 学者内容页面
 */
class ScholarContentFragment : BaseMvvmFragment<FragmentScholarContentBinding, ScholarViewModel>(), OnLoadMoreListener {


    companion object {
        /**
         * @param tabTitle tab标题文本
         * @param id 查询用id
         * @param sessionId 会话id
         */
        fun newInstance(tabTitle: String, id: String, sessionId: String): ScholarContentFragment {
            // The values are stored under the keys "title", "id" and "sessionId", which initData
            // reads back; if a key is renamed on only one side, that field falls back to an empty
            // value.
            val fragment = ScholarContentFragment()
            val args = Bundle().apply {
                putString("title", tabTitle)
                putString("id", id)
                putString("sessionId", sessionId)
            }
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * This view model is separate from mViewModel and is passed only to the adapter.
     */
    private val viewModel: SearchViewModel by lazy {
        ViewModelProvider(this).get(SearchViewModel::class.java)
    }

    private lateinit var paperAdapter: PaperListAdapter

    private fun scholarViewModel(): ScholarViewModel = mViewModel

    /**页码*/
    private var page = 0

    /**排序index*/
    private var sortIndex = 0
    /**查询用id*/
    private var searchId = ""

    /**
     * Only isCited reads the title, and that choice decides both the request method and the flow
     * collected.
     */
    private var title = ""

    private var sessionId = ""

    /**是否是被引内容*/
    private val isCited: Boolean get() = title.contains("被引")

    /**
     * sortLabels and sortValues are parallel lists indexed by sortIndex, so they must keep the
     * same length and order; for example, index 2 selects "时间由旧至新排序" and the pair
     * publish_date/asc.
     */
    private val sortLabels = listOf(
        "按引用次数排序",
        "时间由新至旧排序",
        "时间由旧至新排序"
    )

    private var sortValues = listOf(
        "quote" to "desc",
        "publish_date" to "desc",
        "publish_date" to "asc"
    )

    /**跳转到pdf页面*/
    private fun jumpPdfViewPage(item: SearchParams.ReferenceItem) {
        // The whole item is serialized with Gson into the event data.
        trackEvent("ScholarDetailTabPage", mapOf(
            "item" to "jumpPdfViewPage",
            "sessionId" to sessionId,
            "data" to Gson().toJson(item)
        ))
        PdfOpener.openReference(
            context = requireActivity(),
            queryId = sessionId,
            item = item
        )
    }

    /**跳转到来源页面*/
    private fun jumpSourceWebPage(item: SearchParams.ReferenceItem) {
        trackEvent("ScholarDetailTabPage", mapOf(
            "item" to "jumpSourceWebPage",
            "sessionId" to sessionId,
            "data" to Gson().toJson(item)
        ))
        // With a null or empty link, the click only logs the event.
        if (!item.link.isNullOrEmpty()) {
            WebViewActivity.start(requireActivity(), item.link ?: "", sessionId)
        }
    }

    /**
     * 当前选中专题并且加入文件
     * @param topic 专题
     * @param item 待添加的文件
     */
    private fun movePdfToTopic(topic: TopicSimpleResp, item: SearchParams.ReferenceItem, onStart: () -> Unit, onEnd: () -> Unit) {
        // onStart and onEnd bracket the request, and onEnd runs on both the failure and the
        // success branch.
        lifecycleScope.launch {
            onStart()
            val result = scholarViewModel().movePaperToTopic(resp = topic, item= item)
            // On failure, errMsg is shown, or a fallback text if it is empty. On success, a
            // non-empty uploadFailMsg drops the item's cached file content, and the error code
            // decides what happens next. Success with an empty or null uploadFailMsg shows
            // nothing.
            if (!result.isSuc()) {
                showToast(result.errMsg.ifEmpty { "加入专题失败，请稍后再试" })
            } else {
                (result.data as FileContent?)?.uploadFailMsg?.takeIf { m -> m.isNotEmpty() }?.let { reason ->
                    TopicHelper.fileContentCache.remove(item.id.orEmpty())
                    if ((result.data as FileContent?)?.errCode == 4002) {
                        // VIP users land on the points tab with the membership tab disabled, and
                        // other users land on the membership tab.
                        val url = if (UserServiceProvider.isVip()) AppUrls.vipCenterUrl() + "&tab=points&disableTab=membership" else AppUrls.vipCenterUrl() + "&tab=membership"
                        CommonWebViewActivity.startActivity2(requireActivity(),url, "")
                    } else {
                        showToast((result.data as FileContent?)?.uploadFailMsg ?: "")
                    }
                }
            }
            onEnd()
        }
    }

    /**
     * 展示是否加入专题
     */
    private fun showTopicFileDialog(item: SearchParams.ReferenceItem, onStart: () -> Unit, onEnd: () -> Unit) {
        trackEvent("ScholarDetailTabPage", mapOf(
            "item" to "clickAddOrMoveTopic",
            "sessionId" to sessionId,
            "data" to Gson().toJson(item)
        ))
        // The topic picked in the dialog is converted with asTopicSimple before the move.
        KnowledgeListDialog.show(
            fm = parentFragmentManager,
            onConfirm = { topic ->
                movePdfToTopic(topic.asTopicSimple(), item, onStart, onEnd)
            })
    }

    /**请求数据*/
    private fun loadPapers() {
        // Pages are zero-based and fixed at 10 items, and the sort field and direction come from
        // the pair at sortIndex.
        val st = sortValues[sortIndex]
        if (isCited) {
            scholarViewModel().queryPagerCited(searchId, page, 10, sortBy = st.first, st.second)
        } else {
            scholarViewModel().queryPagerReference(searchId, page, 10, sortBy = st.first, st.second)
        }
    }

    override fun initData() {
        searchId = arguments?.getString("id", "").toString()
        title = arguments?.getString("title", "").toString()
        sessionId = arguments?.getString("sessionId", "").toString()
        // 设置适配器
        binding?.apply {
            paperAdapter = PaperListAdapter(lifecycleScope, viewModel = viewModel).apply {
                setOnPdfClick(::jumpPdfViewPage)
                setOnSourceClick(::jumpSourceWebPage)
                setOnMoveTopicClick(::showTopicFileDialog)
            }
            recyclerView.adapter = paperAdapter
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)

            lifecycleScope.launch {
                // The flow is chosen once, so every later loadPapers call must feed the same flow;
                // this holds because the title never changes after initData.
                val flow = if (isCited) scholarViewModel().cited else scholarViewModel().reference
                flow.collect { result ->
                    result.data?.let { data ->
                        if (result.isSuc()) {
                            // Together with hasHeader, this check stops a second header from being
                            // added when a sort change resets page to 0.
                            if (page == 0) {
                                if (!paperAdapter.hasHeader()) {
                                    val sortBinding = LayoutScholarSortBinding.inflate(layoutInflater)
                                    sortBinding.llSort.setOnThrottledClick {
                                        ListDialog(requireActivity(), sortLabels, sortIndex) {
                                            // Picking the sort that is already selected does
                                            // nothing.
                                            if (sortIndex == it) return@ListDialog
                                            sortBinding.tvSortType.text = sortLabels[it]
                                            sortIndex = it
                                            // page is reset and the adapter cleared before the
                                            // request, so the new page-0 result replaces the old
                                            // list instead of being appended to it.
                                            page = 0
                                            paperAdapter.clear()
                                            loadPapers()
                                        }.show()
                                    }
                                    paperAdapter.addHeadView(sortBinding.root)
                                }
                            }
                            // Items are appended as they arrive, with no de-duplication.
                            paperAdapter.addAll(data.content)
                        }
                    }
                    // This runs for every emission, including failures and results with null data,
                    // so the load-more indicator always stops.
                    swipeRefreshLayout.finishLoadMore()
                }
            }
        }
        // The first request is sent after the collector is launched.
        loadPapers()
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        binding?.swipeRefreshLayout?.apply {
            setEnableLoadMore(true)
            // Pull-to-refresh is disabled, so paging goes forward only through load-more.
            setEnableRefresh(false)
            setOnLoadMoreListener(this@ScholarContentFragment)
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page is incremented before the request, so after the initial page 0 the first
        // load-more asks for page 1.
        page++
        loadPapers()
    }
}
