/*
 * Shows a bottom-sheet dialog for editing a scholar search filter on two pager pages, one for
 * category and one for time. When the view is created it parses the incoming SearchMessage and
 * seeds categoryFilter and timeFilter from its scholarFilterCache. Each page's callback replaces
 * one piece and calls updateSaveButton, which enables Save only when the joined string differs
 * from searchMessage.filter. Save passes that string to onFilterChanged and dismisses. Tab headers
 * are custom views that keep their inflated text colors in their tag, so the listener can restore
 * those colors on unselect.
 */
package com.dalrarix.main.ui.fragment

import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.dalrarix.common.view.FragmentTabAdapter
import com.dalrarix.framework.base.BaseBindingDialog
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.ext.dpToPx
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.R
import com.dalrarix.main.databinding.FragmentScholarFilterDialogBinding
import com.dalrarix.main.ui.dialog.ScholarFilterDialog as FilterContentFragment
import com.dalrarix.network.bean.SearchMessage
import drawable.DrawableBuilder
import res.ColorRes
import logging.AppLogger

/**
 * initialTab is the tab selected once setup ends; if it is out of range, getTabAt returns null and
 * the default tab stays selected.
 */
class ScholarFilterDialog(val searchMessage: SearchMessage = SearchMessage(), val initialTab: Int = 0, var onFilterChanged: ((String) -> Unit)? = null) : BaseBindingDialog<FragmentScholarFilterDialogBinding>() {

    private val tabTitles = ArrayList<String>()
    /**
     * Current category piece, seeded from cache entry 0 and replaced by the category page's
     * callback.
     */
    private var categoryFilter = ""
    /**
     * Current time piece; empty means no time part is added to the result.
     */
    private var timeFilter = ""

    private fun updateSaveButton() = with(requireBinding()) {
        // The separator appears only when a time part exists: category "c" with time "" gives "c",
        // and with time "t1|t2" gives "c|t1|t2".
        val currentFilter = if (timeFilter.isEmpty()) categoryFilter else listOf(categoryFilter, timeFilter).joinToString("|")
        AppLogger.log("origin=${searchMessage.filter}, edited=$currentFilter")
        // 与带入的 filter 值对比，不同才能点击保存
        if (currentFilter == searchMessage.filter) {
            tvSave.isEnabled = false
            tvSave.alpha = 0.5f
        } else {
            tvSave.isEnabled = true
            tvSave.alpha = 1.0f
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // The cast throws ClassCastException if the base class does not return a
            // BottomSheetDialog.
            val bottomSheetDialog = this as BottomSheetDialog
            bottomSheetDialog.behavior.apply {
                // With dragging off and the state forced to expanded, the sheet cannot be
                // collapsed or dismissed by a swipe.
                setDraggable(false)
                setState(BottomSheetBehavior.STATE_EXPANDED)
            }
            window?.setWindowAnimations(BaseDialog.Animations.windowAnimations())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDialogHeight(-1)
        // The message and the callback are held only by the constructor, so a dialog the system
        // re-creates (rotation, process restore) has neither and closes.
        if (onFilterChanged == null) dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Titles are in page order: index 0 is the category page and index 1 is the time page,
        // matching the fragment list given to the adapter.
        tabTitles.add("\u6587\u732e\u8303\u56f4")
        tabTitles.add("\u65f6\u95f4")
        // parseScholarFilter must run before scholarFilterCache is read, and entries 0 to 2 are
        // read, so the cache must hold at least three.
        searchMessage.parseScholarFilter()
        categoryFilter = searchMessage.scholarFilterCache[0]
        // Empty entries are dropped before joining: ("a", "") gives "a" and ("a", "b") gives
        // "a|b", the same form updateSaveButton joins with.
        timeFilter = listOf(searchMessage.scholarFilterCache[1], searchMessage.scholarFilterCache[2]).filter { it.isNotEmpty() }.joinToString("|")

        val binding = requireBinding()
        val tabLayout = binding.tlCategories
        tabLayout.addTab(tabLayout.newTab())
        val contentDialog = FilterContentFragment.newInstance(-1, searchMessage.scholarFilterCache[0]) {
            categoryFilter = it
            updateSaveButton()
        }
        tabLayout.addTab(tabLayout.newTab())
        // The time page receives the same SearchMessage object, and its callback is attached after
        // construction.
        val timeDialog = ScholarTimeFilterFragment(searchMessage)
        timeDialog.onFilterChanged = {
            timeFilter = it
            updateSaveButton()
        }

        // Close, backdrop and Cancel all dismiss without calling onFilterChanged, so the caller's
        // filter stays unchanged.
        binding.ivClose.setOnThrottledClick { dismiss() }
        binding.viewBg.setOnThrottledClick { dismiss() }
        binding.tvCancel.apply {
            background = DrawableBuilder.createDrawable(
                solidColor = 0,
                radius = dpToPx(10),
                bottomRadius = dpToPx(10),
                strokeWidth = dpToPx(1),
                strokeColor = ResourceUtils2.getColor(ColorRes.dialogButtonStroke)
            )
            setOnThrottledClick { dismiss() }
        }

        binding.tvSave.apply {
            // Save starts disabled and is re-evaluated only after a page reports a change.
            alpha = 0.5f
            isEnabled = false
            background = DrawableBuilder.createDrawable(
                solidColor = ResourceUtils2.getColor(ColorRes.dialogButtonFill),
                topLeftRadius = dpToPx(10),
                topRightRadius = dpToPx(10)
            )
            setOnThrottledClick {
                // 点击时二次取出 timeFilter
                val currentFilter = if (timeFilter.isEmpty()) categoryFilter else listOf(categoryFilter, timeFilter).joinToString("|")
                onFilterChanged?.invoke(currentFilter)
                dismiss()
            }
        }

        // With a limit of 2, both pages stay attached, so each keeps its edits while the user
        // switches tabs.
        binding.vpCategories.offscreenPageLimit = 2
        tabLayout.setupWithViewPager(binding.vpCategories)
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible page; the other page is
        // held at STARTED.
        binding.vpCategories.adapter = FragmentTabAdapter(childFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, listOf<Fragment>(contentDialog, timeDialog))
        for (i in 0 until tabTitles.size) {
            val customView = layoutInflater.inflate(R.layout.view_item_search_choose_overflow_type, null)
            customView.findViewById<AppCompatTextView>(R.id.tv_header)!!.apply {
                text = tabTitles[i]
                // Stores the inflated ColorStateList so onTabUnselected can restore it; tab 0 is
                // styled as selected here because it is selected by default.
                tag = textColors
                if (i == 0) {
                    setTextColor(ResourceUtils2.getColor(ColorRes.tabTextSelected))
                    setTypeface(null, Typeface.BOLD)
                }
            }
            tabLayout.getTabAt(i)?.customView = customView
        }

        // The listener is attached after the initial styling, so selecting initialTab below
        // restyles both headers when it differs from tab 0.
        tabLayout.addOnTabSelectedListener(TabSelectionListener())

        tabLayout.getTabAt(initialTab)?.select()
    }

    private class TabSelectionListener : TabLayout.OnTabSelectedListener {
        var title = ""

        // Tab selected
        override fun onTabSelected(tab: TabLayout.Tab?) {
            val head = tab?.customView?.findViewById<AppCompatTextView>(R.id.tv_header)
            head?.alpha = 1f
            head?.setTextColor(ResourceUtils2.getColor(ColorRes.tabTextSelected))
            head?.setTypeface(null, Typeface.BOLD)
        }

        // Tab unselected
        override fun onTabUnselected(tab: TabLayout.Tab?) {
            val head = tab?.customView?.findViewById<AppCompatTextView>(R.id.tv_header)
            // Unselected headers are dimmed; a header that has never been unselected keeps alpha
            // 1.
            head?.alpha = 0.7f
            (head?.tag as? ColorStateList)?.let { head.setTextColor(it) }
            head?.setTypeface(null, Typeface.NORMAL)
        }

        /**
         * Reselecting keeps the current styling, so nothing is done.
         */
        override fun onTabReselected(tab: TabLayout.Tab?) {}
    }
}
