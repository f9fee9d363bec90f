/*
 * Shows one workflow item that arrives in the arguments under "sub_item": its name, its formatted
 * cost and its prompt rendered as Markdown. The use button logs a tracking event and opens the use
 * screen with the same item. Back pops the navigation stack and, only when nothing was popped,
 * pages out the hosting dialog, which the close button does directly.
 */
package com.dalrarix.main.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import com.dalrarix.framework.base.BaseBindingFragment
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.ViewIds
import com.dalrarix.main.databinding.FragmentFlowInfoBinding
import com.dalrarix.main.ui.dialog.DataFlowDialog
import com.dalrarix.main.utils.MarkdownStyleSheet
import com.dalrarix.network.event.BuriedUtils
import com.dalrarix.network.params.SearchParams
import res.StringRes

class FlowInfoFragment : BaseBindingFragment<FragmentFlowInfoBinding>() {

    companion object

    /**
     * dialogOf can yield null, and then the safe call makes this a no-op.
     */
    private fun showCloseDialog() = DataFlowDialog.dialogOf(activity)?.pageOut()

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Without arguments the item is null, so every view below shows empty or null; a value of
        // another type under this key would make the cast throw.
        val item = arguments?.getSerializable("sub_item") as SearchParams.SubItem?
        viewBinding()?.let {
            it.btnLogin.setOnThrottledClick {
                BuriedUtils.trackEvent(
                    "WorkFlow-clickUse",
                    mapOf(
                        "id" to item?.id,
                        "name" to item?.name,
                    )
                )
                // Forwards the item under the same key, so the next screen can read it the same
                // way.
                findNavController().navigate(ViewIds.flowUse, bundleOf("sub_item" to item))
            }
            it.tvTitle.text = item?.name
            // A null cost is formatted as an empty string instead.
            it.tvCost.text = ResourceUtils2.format(StringRes.cost_format, item?.cost ?: "")
            it.markdownView.setStyleSheet(MarkdownStyleSheet())
            it.markdownView.setMarkdown(item?.prompt)
            it.ivBack.setOnThrottledClick {
                // popBackStack returns false when there was nothing to pop, and only then is the
                // dialog closed.
                val result = findNavController().popBackStack()
                if (!result) {
                    showCloseDialog()
                }
            }
            it.ivClose.setOnThrottledClick {
                showCloseDialog()
            }
        }
    }
}
