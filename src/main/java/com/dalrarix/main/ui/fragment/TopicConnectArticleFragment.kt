/*
 * Shows a topic's articles in a list the user can pick from, with picks kept in a TopicViewModel
 * looked up by TopicHelper.currentLink. Data from the view model's articleData fills the adapter.
 * Each pick change goes back through setNewArticles and newArticleItemsFlow. Every resume calls
 * refresh.
 */
package com.dalrarix.main.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalrarix.framework.base.BaseBindingFragment
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.adapter.TopicArticleAdapter
import com.dalrarix.main.databinding.FragmentConnectArticleBinding
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.main.viewmodel.TopicViewModel
import com.dalrarix.network.params.NewArticleData
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class TopicConnectArticleFragment : BaseBindingFragment<FragmentConnectArticleBinding>() {
    /**
     * This is resolved when the fragment is built, so it binds to whatever TopicHelper.currentLink
     * holds then. It must be declared before adapter, whose initializer reads it.
     */
    var viewModel: TopicViewModel = ViewModelLocator.getViewModel(
        TopicHelper.currentLink, TopicViewModel::class.java
    )

    val adapter: TopicArticleAdapter = TopicArticleAdapter().apply {
        // The adapter starts with the view model's current picks, so earlier choices stay marked
        // when the list is rebuilt.
        selectedArticles.addAll(viewModel.articleItems)
        selectedFiles.addAll(viewModel.fileContents)
        // Each change hands the new picks to the view model and then emits articleItems as read
        // after that call. The emit runs in a coroutine because it suspends.
        onSelectionChanged = {
            viewModel.setNewArticles(it)
            lifecycleScope.launch {
                viewModel.newArticleItemsFlow.emit(viewModel.articleItems)
            }
        }
    }

    override fun initData() {
        lifecycleScope.launch {
            // collect keeps suspending while lifecycleScope is active, so each new NewArticleData
            // replaces the adapter's rows.
            viewModel.articleData.collect(TopicArticleCollector())
        }
    }

    private inner class TopicArticleCollector : FlowCollector<NewArticleData> {
        override suspend fun emit(value: NewArticleData) {
            adapter.setData(value.list)
        }
    }

    override fun initView(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        binding?.apply {
            // With no animator, rows swap at once when setData or a pick change updates the
            // adapter.
            recyclerView.itemAnimator = null
            recyclerView.adapter = adapter
            recyclerView.layoutManager = LinearLayoutManager(context)
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.refresh()
    }
}
