/*
 * Shows one level of a scholar-filter list whose grandparent fragment may be a
 * ScholarFilterDialog. initView reads configId, value and enterType from the arguments and takes
 * the config list from AppViewModel's scholarFilterFlow. It then lists either the top level or the
 * children of configId, marking matches. Item clicks report to the dialog, and subitem clicks
 * navigate to a child level. enterType -1 gives a compact layout and keeps the selection in step
 * with the dialog's currentValue.
 */
package com.dalrarix.main.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.widget.TextViewCompat
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.base.BaseBindingFragment
import com.dalrarix.framework.ext.applyDefaults
import com.dalrarix.framework.ext.dpToPx
import com.dalrarix.framework.ext.setThrottledClickListener
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.ViewIds
import com.dalrarix.main.adapter.ScholarFilterAdapter
import com.dalrarix.main.databinding.FragmentScholarFilterBinding
import com.dalrarix.main.ui.dialog.ScholarFilterDialog
import res.StringRes as Strings
import res.StyleRes as Styles

class ScholarFilterFragment :
    BaseBindingFragment<FragmentScholarFilterBinding>() {

    /**
     * When empty the top level is listed; otherwise this is the id of the config whose children
     * are listed.
     */
    private var configId: String = ""
    private var selectedValue: String = ""
    /**
     * -1 selects the compact title, shows the divider and syncs the selection with the dialog;
     * other values use the regular layout.
     */
    private var enterType: Int = 0
    private val appViewModel: AppViewModel = ViewModelLocator.instance.getViewModel(AppViewModel::class.java)
    private val configAdapter: ScholarFilterAdapter = ScholarFilterAdapter().apply {
        // The dialog hears of the pick first; in mode -1 this then pops one level, and if nothing
        // could be popped it re-highlights the dialog's current value, defaulting to "all".
        onItemClick = {
            findFilterDialog()?.onConfigSelected(it)
            if (enterType == -1) {
                if (!this@ScholarFilterFragment.findNavController().popBackStack()) {
                    val value = findFilterDialog()?.currentValue ?: "all"
                    selectByValue(value)
                }
            }
        }
        // Opens a child level for this config, carrying the current selection and mode forward so
        // the child marks the same value.
        onSubitemClick = { config ->
            this@ScholarFilterFragment.findNavController().navigate(
                ViewIds.scholarFilterChildren, bundleOf(
                    "configId" to config.id,
                    "value" to selectedValue,
                    "enterType" to enterType
                )
            )
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        configId = arguments?.getString("configId") ?: ""
        selectedValue = arguments?.getString("value") ?: ""
        // Missing arguments or a missing key both give mode 0.
        enterType = arguments?.getInt("enterType") ?: 0
        configAdapter.selectByValue(selectedValue)

        val configList = appViewModel.scholarFilterFlow.value

        binding?.apply {
            // Back pops one level; when nothing can be popped, it closes the dialog with its
            // result.
            ivBack.setThrottledClickListener {
                if (!this@ScholarFilterFragment.findNavController().popBackStack()) {
                    findFilterDialog()?.dismissWithResult()
                }
            }
            // The title bar is hidden only in mode -1 with no configId; for example, enterType 0
            // always shows it.
            flTitle.setVisibleOrGone(enterType != -1 || configId.length > 0)
            vDivider.setVisibleOrGone(enterType == -1)

            // Mode -1 uses a 40dp title bar, and other modes use 56dp.
            flTitle.layoutParams = flTitle.layoutParams.apply {
                height = if (enterType == -1) 40.dpToPx() else 56.dpToPx()
            }
            TextViewCompat.setTextAppearance(
                tvTitle,
                if (enterType == -1) Styles.titleCompact else Styles.titleRegular
            )
            // A child level takes its parent config's label, or a blank title if that id is absent
            // from the list.
            tvTitle.text = if (configId.isNotEmpty()) {
                configList.firstOrNull { it.id == configId }?.configLabel ?: ""
            } else {
                ResourceUtils2.getString(Strings.filterTitle)
            }

            rvScholarConfig.adapter = configAdapter
            rvScholarConfig.layoutManager = LinearLayoutManager(rvScholarConfig.context)
            rvScholarConfig.applyDefaults()
        }

        // This is null when configId matches no config or that config has no children.
        val scholarConfigs = when {
            configId.isNotEmpty() -> configList.find { it.id == configId }?.children
            else -> configList
        }
        // An item is marked when its own value or any direct child's value equals the selection,
        // so a parent is marked for a selected child.
        scholarConfigs?.forEach { config ->
            config.isSelect =
                config.configValue == selectedValue || config.children?.any { it.configValue == selectedValue } == true
        }

        // An empty or missing list leaves the adapter's existing data in place.
        if (!scholarConfigs.isNullOrEmpty()) {
            configAdapter.setDataWithDefaults(scholarConfigs)
        }
    }

    override fun onResume() {
        super.onResume()
        // On returning to this level in mode -1, the highlight is moved to whatever value the
        // dialog currently holds.
        if (enterType == -1) {
            findFilterDialog()?.currentValue?.let(configAdapter::selectByValue)
        }
    }

    /**
     * Returns null unless the fragment two levels up is a ScholarFilterDialog, and every dialog
     * call is then skipped.
     */
    private fun findFilterDialog(): ScholarFilterDialog? {
        return parentFragment?.parentFragment as? ScholarFilterDialog
    }
}
