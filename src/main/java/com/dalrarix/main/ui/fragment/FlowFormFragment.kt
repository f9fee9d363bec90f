/*
 * Takes the text a workflow should work on and starts it. Each edit is mirrored into the dialog
 * view model's `messageCache` under "input", so coming back to this page restores the text. The
 * run button sends the flow's prompt plus the input as the search title, with a copy of the cache
 * and the flow id, to the search screen, then closes the dialog.
 */
package com.dalrarix.main.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.core.widget.doAfterTextChanged
import androidx.navigation.fragment.findNavController
import com.dalrarix.common.model.Search
import com.dalrarix.common.provider.MainServiceProvider
import com.dalrarix.framework.base.BaseBindingFragment
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.main.databinding.FragmentFlowFormBinding
import com.dalrarix.main.ui.dialog.DataFlowDialog
import com.dalrarix.network.params.SearchParams

/**
 * A workflow's form (DataFlowDialog's flowFormFragment, reached by FlowInfoFragment's 使用 with the flow as "sub_item"):
 * what the flow is to work on, kept in the dialog's messageCache while typed; 开始 searches the flow's prompt on it.
 */
class FlowFormFragment : BaseBindingFragment<FragmentFlowFormBinding>() {

    override fun initView(view: View, savedInstanceState: Bundle?) {
        val item = arguments?.getSerializable("sub_item") as SearchParams.SubItem?
        val cache = DataFlowDialog.obtainViewModel(activity)?.messageCache ?: HashMap()
        viewBinding()?.let { vb ->
            vb.tvTitle.text = item?.name
            vb.etInput.setText(cache["input"])
            // Registered after `setText`, so restoring the cached value does not write it back.
            vb.etInput.doAfterTextChanged { text -> cache["input"] = text.toString() }
            vb.btnRun.setOnThrottledClick {
                val input = vb.etInput.text.toString().trim()
                // Input that is blank after trimming does nothing.
                if (input.isEmpty()) return@setOnThrottledClick
                // The prompt and the input are joined on two lines. With no prompt, the trim drops
                // the leading line break: prompt "" and input "abc" give "abc".
                MainServiceProvider.toSearchInfo(requireActivity(), null, Search.Base(title = "${item?.prompt.orEmpty()}\n$input".trim()),
                    workflow = Search.Workflow(item?.id.orEmpty(), HashMap(cache)))
                DataFlowDialog.dialogOf(activity)?.pageOut()
            }
            vb.ivBack.setOnThrottledClick { findNavController().popBackStack() }
            vb.ivClose.setOnThrottledClick { DataFlowDialog.dialogOf(activity)?.pageOut() }
        }
    }
}
