/*
 * Shows the exam ranking for the current chapter and a button that opens the chapter's exam page
 * in a web view. It reads the shared PptViewModel found by the current share id. It collects
 * answerFlow to fill PptRankAdapter or show the empty text, and asks for the ranking again on
 * every resume. Actions the web page reports back go to the callback given to newInstance, and a
 * user who is not logged in is sent through login before the tap is repeated.
 */
package com.dalrarix.main.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.common.viewmodel.PptViewModel
import com.dalrarix.framework.base.BaseBindingFragment
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.ext.unwrap
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.login.LoginUtil
import com.dalrarix.main.adapter.PptRankAdapter
import com.dalrarix.main.databinding.FragmentPptRankBinding
import com.dalrarix.main.databinding.LayoutPptRankHeaderBinding
import com.dalrarix.main.ui.activity.CommonWebViewActivity
import com.dalrarix.network.bean.AddQueryParamUtil
import com.dalrarix.network.params.SearchParams
import kotlinx.coroutines.launch

class PptRankFragment : BaseBindingFragment<FragmentPptRankBinding>() {


    companion object {
        /**
         * Builds the fragment with the callback that receives the action strings sent back by the
         * exam web page.
         */
        fun newInstance(callback: ((String) -> Unit)): PptRankFragment {
            val fragment = PptRankFragment()
            fragment.items = fragment.items
            fragment.actionCallback = callback
            return fragment
        }
    }


    var items: List<SearchParams.SubItem> = emptyList()

    var actionCallback: ((String) -> Unit)? = null

    /**
     * Created lazily, so the lookup uses whatever share id PptGlobalState holds when the view
     * model is first used, not when the fragment is constructed.
     */
    private val viewModel by lazy {
        ViewModelLocator.instance.getViewModel(
            PptGlobalState.instance.currentShareId,
            PptViewModel::class.java
        )
    }

    private val adapter = PptRankAdapter()

    /**
     * Keeps the header from being added a second time when initView runs again on the same
     * instance with the same adapter.
     */
    private var headerAdded = false

    override fun initData() {
        lifecycleScope.launch {
            // A null or empty answer list hides the list and shows tvEmpty. Otherwise currentUser
            // is assigned before setData, and the list is shown afterwards.
            viewModel.answerFlow.collect { it ->
                if (it.data?.userAnswerDetails.isNullOrEmpty()) {
                    gone(getBinding()?.recyclerView)
                    show(getBinding()?.tvEmpty)
                } else {
                    gone(getBinding()?.tvEmpty)
                    adapter.currentUser = it.data?.curUser
                    adapter.setData(it.data?.userAnswerDetails)
                    show(getBinding()?.recyclerView)
                }

            }
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        getBinding()?.apply {
            viewModel.chapterMetaData?.let {
                // Example: canAnswer true and a last message of "[DONE]" shows clAsk. canAnswer
                // false or null, or any other last message, hides it. With no chapterMetaData the
                // visibility is left as laid out.
                clAsk.setVisibleOrGone(if (it.canAnswer != true) false else viewModel.messagesFlow.unwrap()?.lastOrNull()?.message == "[DONE]")
            }
            if (!headerAdded) {
                val headerBinding =
                    LayoutPptRankHeaderBinding.inflate(layoutInflater)
                adapter.addHeadView(headerBinding.root)
                headerAdded = true
            }
            clAsk.setOnThrottledClick {
                if (LoginServiceProvider.isLogin()) {
                    // The exam address always carries the chapter id. The ssi and shareType values
                    // are added as query parameters only when both are non-empty, and ssi is also
                    // sent as shareKey.
                    CommonWebViewActivity.startActivity2(
                        requireActivity(),
                        if (AddQueryParamUtil.ssi.isNotEmpty() && AddQueryParamUtil.shareType.isNotEmpty()) "https://learn.example/ppt-examination/${viewModel.chapterFlow.unwrap()?.id}?ssi=${AddQueryParamUtil.ssi}&shareKey=${AddQueryParamUtil.ssi}&shareType=${AddQueryParamUtil.shareType}" else "https://learn.example/ppt-examination/${viewModel.chapterFlow.unwrap()?.id}",
                        "",
                        showShare = false,
                        docId = viewModel.pptData.docId,
                        actionCallback = {
                        when (it) {
                            "gotoRecommendChapter" -> {
                                // Only these three action strings reach the fragment's callback;
                                // any other string from the page is ignored.
                                actionCallback?.invoke("gotoRecommendChapter")
                            }

                            "playNextChapter" -> {
                                actionCallback?.invoke("playNextChapter")
                            }

                            "finishToAnswer" -> {
                                actionCallback?.invoke("finishToAnswer")
                            }
                        }
                    })
                } else {
                    // After a successful login the tap is replayed, and this time it takes the
                    // logged-in branch. A failed login does nothing.
                    LoginUtil.checkLogin(requireActivity()) { success, _ ->
                        if (success) {
                            clAsk.performClick()
                        }
                    }
                }
            }
            recyclerView.apply {
                layoutManager = LinearLayoutManager(root.context, LinearLayoutManager.VERTICAL, false)
                adapter = this@PptRankFragment.adapter
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, such as after returning from the exam page, so the ranking is
        // refreshed. Nothing is queried while the chapter or its id is null.
        viewModel.chapterFlow.unwrap()?.id?.let {
            viewModel.queryPptChapterExamRank(it)
        }
    }

}
