/*
 * Shows a list of SubItem entries in a RecyclerView, with an empty-state label, and passes item
 * clicks to a listener given at creation. newInstance stores the items and listener in fields, and
 * initView hands them to the FlowInfoAdapter. While the view is being set up, the shared
 * MessageViewModel may hold a non-empty lastMessage id. If it does and any item has type 1, that
 * id is consumed once and, after a 500 ms delay, the list smooth-scrolls to the first type-0 item
 * with that id.
 */
package com.dalrarix.main.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalrarix.framework.base.BaseBindingFragment
import com.dalrarix.framework.ext.show
import com.dalrarix.main.adapter.FlowInfoAdapter
import com.dalrarix.main.databinding.FragmentFlowItemBinding
import com.dalrarix.main.ui.dialog.DataFlowDialog
import com.dalrarix.main.viewmodel.MessageViewModel
import com.dalrarix.network.params.SearchParams.SubItem
import scroller.SmoothTopScroller
import kotlinx.coroutines.delay
import coroutine.CoroutineLauncher

class FlowItemFragment : BaseBindingFragment<FragmentFlowItemBinding>() {

    /**
     * Handed to the adapter in initView, so it must be set before the view is created, as
     * newInstance does.
     */
    private var onItemClickListener: ((SubItem) -> Unit)? = null
    /**
     * Created lazily on first access, in initView, from the hosting activity; it is nullable, so
     * each use is null-safe.
     */
    private val viewModel: MessageViewModel?
            by lazy { DataFlowDialog.obtainViewModel(activity) }

    private var items = listOf<SubItem>()

    private val flowAdapter: FlowInfoAdapter =
        FlowInfoAdapter()

    override fun initListener() {

    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        binding?.also { mViewBinding ->


            mViewBinding.rvFlow.adapter = flowAdapter
            flowAdapter.onSubItemClick = onItemClickListener

            mViewBinding.rvFlow.layoutManager = LinearLayoutManager(mViewBinding.root.context)
            // The empty label is only ever shown here, never hidden, since items cannot change
            // after creation.
            if (items.isEmpty()) {
                mViewBinding.tvEmpty.show()
            }
            flowAdapter.setData(items)

            // A missing view model and a missing id both give "", and isNotEmpty then skips the
            // scroll.
            val defaultFlowId: String = viewModel?.lastMessage ?: ""

            if (defaultFlowId.isNotEmpty()
                && items.any { it.type == 1 }
            ) {
                // Cleared before the coroutine starts, so a later initView does not scroll to the
                // same id again.
                viewModel?.lastMessage = ""
                CoroutineLauncher.launch(lifecycleScope) {
                    // Only a type-0 item can match. For items [(a,1),(b,0)] with id "b" the index
                    // is 1 and the list scrolls there; with id "a" the result is -1 and the
                    // coroutine returns.
                    items.indexOfFirst { it.id == defaultFlowId && it.type == 0 }.let {

                        if (it == -1)
                            return@launch

                        delay(500L)
                        val context = mViewBinding.rvFlow.context
                        val smoothTopScroller = SmoothTopScroller(context)
                        smoothTopScroller.setTargetPosition(it)
                        mViewBinding.rvFlow.layoutManager?.startSmoothScroll(smoothTopScroller)
                    }
                }
            }
        }
    }

    companion object {

        /**
         * Items and listener are assigned to fields directly, not put into an arguments bundle.
         */
        fun newInstance(
            items: List<SubItem>,
            listener: ((SubItem) -> Unit)?,
        ): FlowItemFragment {
            val fragment = FlowItemFragment()
            fragment.items = items
            fragment.onItemClickListener = listener
            return fragment
        }

    }

}
