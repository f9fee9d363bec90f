/*
 * Lists workflows in a tabbed pager: an all-groups page, a recent page, and one page per group.
 * When the view is built, the recent items and the groups are parsed from JSON kept in MmkvStore.
 * Signed-out users get the recent list from "recentWorkflowHistory" and signed-in users get it
 * from "recentWorkflow". Every page receives navToEditFragment as its item callback, and that
 * callback logs the choice and opens the edit screen with the item. Back pops navigation or closes
 * the dialog and reports the dismissal; close only pages out.
 */
package com.dalrarix.main.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.navigation.fragment.findNavController
import com.google.android.material.tabs.TabLayout
import com.google.gson.reflect.TypeToken
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.framework.base.BaseBindingFragment
import com.dalrarix.framework.ext.GsonExt
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.main.ViewIds
import com.dalrarix.main.databinding.FragmentFlowDialogBinding
import com.dalrarix.main.ui.dialog.DataFlowDialog
import com.dalrarix.network.event.BuriedUtils
import com.dalrarix.network.params.SearchParams

class FlowListFragment : BaseBindingFragment<FragmentFlowDialogBinding>() {

    /**
     * Read once, when the fragment instance is constructed; the empty default stands for no stored
     * value.
     */
    val recentWorkflowJson = MmkvStore.instance.get("recentWorkflow", "") as String

    /**
     * Parse failures are printed and yield null. Both branches of initView replace this value
     * before the pager exists, so page 1 always sees the login-dependent list.
     */
    var subItems: List<SearchParams.SubItem>? = runCatching {
        GsonExt.gson(true).fromJson<List<SearchParams.SubItem>?>(
            recentWorkflowJson,
            object : TypeToken<List<SearchParams.SubItem?>?>() {}.type
        )
    }.onFailure {
        it.printStackTrace()
    }.getOrNull()
        private set

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Clears the dialog view model's message cache each time this list's view is initialised.
        DataFlowDialog.obtainViewModel(activity)?.messageCache?.clear()
        val recentWorkflowHistory = MmkvStore.instance.get("recentWorkflowHistory", "") as String
        val isLogin = LoginServiceProvider.isLogin()

        //未登录使用本地最新使用项目
        if (!isLogin) {
            subItems = runCatching {
                GsonExt.gson(true).fromJson<List<SearchParams.SubItem>?>(
                    recentWorkflowHistory,
                    object : TypeToken<List<SearchParams.SubItem?>?>() {}.type
                )
            }.onFailure {
                it.printStackTrace()
            }.getOrNull()
        } else {
            subItems = runCatching {
                GsonExt.gson(true).fromJson<List<SearchParams.SubItem>?>(
                    recentWorkflowJson,
                    object : TypeToken<List<SearchParams.SubItem?>?>() {}.type
                )
            }.onFailure {
                it.printStackTrace()
            }.getOrNull()
        }

        // Holds the grouped workflows that drive every page except the first two.
        val workflow = MmkvStore.instance.get("workflow", "") as String
        val flowItems: List<SearchParams.FlowItem>? = runCatching {
            GsonExt.gson(true).fromJson<List<SearchParams.FlowItem>?>(
                workflow,
                object : TypeToken<List<SearchParams.FlowItem?>?>() {}.type
            )
        }.onFailure {
            it.printStackTrace()
        }.getOrNull()

        viewBinding()?.run {
            // If the groups parse to null or fail to parse, the adapter is null, so the pager and
            // the tabs stay empty.
            viewPager.adapter = flowItems?.let {
                FlowPagerAdapter(
                    childFragmentManager,
                    1,
                    it
                )
            }
            // Builds the tabs from the adapter's getPageTitle, so the tab order follows the page
            // order.
            tabLayout.setupWithViewPager(viewPager)

            // Only a selection is tracked; unselect and reselect are ignored.
            tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    BuriedUtils.trackEvent(
                        "WorkFlow-clickTab",
                        mapOf(
                            "tabName" to tab?.text,
                        )
                    )
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            })

            ivBack.setOnThrottledClick {
                // When nothing can be popped, this closes the dialog and also invokes
                // onDismissCallback with true, which the close button does not do.
                val result = findNavController().popBackStack()
                if (!result) {
                    showCloseDialog()
                    DataFlowDialog.dialogOf(activity)?.onDismissCallback?.invoke(
                        true
                    )
                }
            }
            ivClose.setOnThrottledClick {
                showCloseDialog()
            }

        }

    }

    private fun showCloseDialog() = DataFlowDialog.dialogOf(activity)?.pageOut()

    /**
     * Public because each page fragment calls it through a function reference.
     */
    fun navToEditFragment(data: SearchParams.SubItem) {
        BuriedUtils.trackEvent(
            "WorkFlow-clickFlow",
            mapOf(
                "id" to data.id,
                "name" to data.name,
            )
        )
        findNavController().navigate(ViewIds.flowEdit, bundleOf("sub_item" to data))
    }

    /**
     * Inner class, so its pages can read the fragment's subItems and reference navToEditFragment.
     */
    inner class FlowPagerAdapter(
        fm: FragmentManager,
        behavior: Int,
        private val flowItems: List<SearchParams.FlowItem>,
    ) : FragmentStatePagerAdapter(fm, behavior) {
        override fun getItem(position: Int): Fragment {
            return when (position) {
                // "All" tab: every group's title, its flows and a divider between groups
                0 -> FlowItemFragment.newInstance(ArrayList<SearchParams.SubItem>().apply {
                    // With groups A (flows a1, a2) and B (flow b1), the list is A header (type 1),
                    // a1, a2, divider (type 2), B header, b1; the last group gets no divider.
                    flowItems.forEachIndexed { index, flowItem ->
                        add(SearchParams.SubItem(name = flowItem.name).apply {
                            type = 1
                        })
                        addAll(flowItem.flows)
                        if (index != flowItems.size - 1) {
                            add(SearchParams.SubItem().apply {
                                type = 2
                            })
                        }
                    }
                }, this@FlowListFragment::navToEditFragment)

                // subItems is read when the page is created, so it reflects the assignment made in
                // initView.
                1 -> FlowItemFragment.newInstance(
                    subItems ?: emptyList(),
                    this@FlowListFragment::navToEditFragment
                )

                else -> FlowItemFragment.newInstance(
                    flowItems[position - 2].flows,
                    this@FlowListFragment::navToEditFragment
                )
            }
        }

        /**
         * Adds two pages for the fixed tabs; with 3 groups there are 5 pages, and position 4 maps
         * to flowItems[2].
         */
        override fun getCount(): Int {
            return flowItems.size + 2
        }

        /**
         * Positions 0 and 1 get fixed labels; a group with no name gets an empty title.
         */
        override fun getPageTitle(position: Int): CharSequence {
            return when (position) {
                0 -> "全部"
                1 -> "最近"
                else -> flowItems[position - 2].name ?: ""
            }
        }
    }
}
