/*
 * Lists recommended documents from the shared PptViewModel and opens an intro dialog when a
 * document is tapped. It collects documentDataFlow. A successful, non-empty result fills
 * DocumentAdapter, and a failed result triggers up to three reloads. Any other result leaves the
 * list as it is and shows the empty text only if the adapter holds no data. A loading view is
 * shown while no value has arrived or while a retry is pending.
 */
package com.dalrarix.main.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.common.viewmodel.PptViewModel
import com.dalrarix.framework.base.BaseBindingFragment
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.ext.unwrap
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.adapter.DocumentAdapter
import com.dalrarix.main.databinding.FragmentPptRecommendBinding
import com.dalrarix.main.ui.dialog.LearnPpfIntroDialog
import com.dalrarix.network.params.SearchParams
import kotlinx.coroutines.launch

class PptRecommendFragment : BaseBindingFragment<FragmentPptRecommendBinding>() {

    var isLoading = false
    /**
     * Counts reloads after failed results. Nothing resets it, so each fragment instance retries at
     * most three times.
     */
    private var retryCount = 0

    var items: List<SearchParams.SubItem> = emptyList()

    var onItemClick: ((SearchParams.SubItem) -> Unit)? = null

    private val viewModel by lazy {
        ViewModelLocator.instance.getViewModel(PptGlobalState.instance.currentShareId, PptViewModel::class.java)
    }

    private val adapter = DocumentAdapter()

    init {
        // The dialog is shown with childFragmentManager, so it is attached to this fragment rather
        // than to the activity.
        adapter.onDocumentClick = { item ->
            LearnPpfIntroDialog(item).show(childFragmentManager)
        }
    }

    companion object {
        fun newInstance(): PptRecommendFragment {
            val fragment = PptRecommendFragment()
            fragment.items = fragment.items
            fragment.onItemClick = fragment.onItemClick
            return fragment
        }
    }

    override fun initData() {
        lifecycleScope.launch {
            viewModel.documentDataFlow.collect { it ->
                isLoading = true
                gone(getBinding()?.llLoading)
                val data = it.data
                if (it.isSuc() && !data.isNullOrEmpty()) {
                    gone(getBinding()?.tvEmpty)
                    adapter.setData(it.data)
                } else if (!it.isSuc() && retryCount < 3) {//重试3次
                    show(getBinding()?.llLoading)
                    viewModel.loadRecommendations()
                    retryCount++
                } else {
                    getBinding()?.tvEmpty.setVisibleOrGone(adapter.data.isEmpty())
                }
            }
        }
        // Checked after collection has started: if the flow has no value yet, the loading view
        // stays until the first emission hides it.
        if (viewModel.documentDataFlow.unwrap() == null) {
            show(getBinding()?.llLoading)
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        getBinding()?.apply {
            recyclerView.apply {
                layoutManager = LinearLayoutManager(root.context, LinearLayoutManager.VERTICAL, false)
                adapter = this@PptRecommendFragment.adapter
            }
        }
    }

}
