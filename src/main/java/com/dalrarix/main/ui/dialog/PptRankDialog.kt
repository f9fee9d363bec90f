/*
 * Shows a full-screen, non-draggable bottom sheet that hosts four fragment pages (ask, recommend,
 * square, rank) in a ViewPager2 with a matching TabLayout. onCreateDialog and onStart shape the
 * sheet and window, onCreateView stores the binding, and onViewCreated builds the pages, the
 * adapter and the listeners. Tabs and pages drive each other: a selected tab moves the pager, and
 * a selected page logs an action and selects its tab. setInitialPage must be called before the
 * view is created, because onViewCreated reads it once to pick the opening page.
 */
package com.dalrarix.main.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.common.viewmodel.PptViewModel
import com.dalrarix.framework.base.BaseBindingDialog
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.ext.latestValue
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.databinding.DialogPptRankDialogBinding
import com.dalrarix.main.ui.fragment.PptRankFragment as PptActionFragment
import com.dalrarix.main.ui.fragment.PptQuestionFragment
import com.dalrarix.main.ui.fragment.PptRecommendFragment
import com.dalrarix.main.ui.fragment.PptSquareFragment
import coroutine.CoroutineLauncher
import kotlinx.coroutines.Dispatchers
import unnamed.WindowStyler

class PptRankDialog : BaseBindingDialog<DialogPptRankDialogBinding>() {

    /**
     * Resolved lazily and keyed by the share id current at first use (the first page change or
     * rank callback), so later changes to that id do not switch instances.
     */
    private val pptViewModel: PptViewModel by lazy {
        ViewModelLocator.instance.getViewModel(
            PptGlobalState.instance.currentShareId,
            PptViewModel::class.java
        )
    }

    override var themeResId = -1

    private var initialPage = 0
    private var sourceTag: String? = ""

    /**
     * Only read in onViewCreated. ViewPager2 clamps the value to the page range, so 7 opens the
     * last page (3).
     */
    fun setInitialPage(page: Int) {
        this.initialPage = page
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast assumes the base class builds a BottomSheetDialog and throws if it does not.
        // Dragging is turned off and the sheet starts expanded, so it cannot be swiped
        // half-closed.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.behavior.apply {
            setDraggable(false)
            setState(BottomSheetBehavior.STATE_EXPANDED)
        }
        dialog.window?.setWindowAnimations(BaseDialog.AnimStyle.bottomSheetAnim())
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // binding must be assigned here because onViewCreated reads it straight away.
        return DialogPptRankDialogBinding.inflate(inflater, container, false).run {
            binding = this
            root
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            window?.apply {
                setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            }
        }
        dialog?.let {
            it.window?.run {
                // Runs after the match-parent layout and stable-layout flag, so whatever the
                // styler sets is applied last.
                WindowStyler.applyStyle(this, requireContext())
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.apply {
            iconBack.setOnThrottledClick { dismiss() }

            tabLayout.apply {
                // Tab order must match the fragment list and the position-to-action mapping in
                // onPageSelected.
                addTab(newTab().setText("提问"))
                addTab(newTab().setText("推荐"))
                addTab(newTab().setText("广场"))
                addTab(newTab().setText("排行榜"))
            }

            val pptQuestionFragment = PptQuestionFragment.newInstance {
                dismiss()
            }
            val pptRecommendFragment = PptRecommendFragment.newInstance()

            val pptSquareFragment = PptSquareFragment.createInstance()
            val pptRankFragment = PptActionFragment.newInstance {
                // Actions sent back by the rank page: jump to the recommend page, advance to the
                // next chapter, or close.
                when (it) {
                    "gotoRecommendChapter" -> {
                        viewPager.setCurrentItem(1, false)
                    }

                    "playNextChapter" -> {
                        val chapter = latestValue(pptViewModel.chapterFlow)
                        val chapterRespBase = latestValue(pptViewModel.chapterRespFlow)
                        val chapterResp = chapterRespBase?.data
                        // The next chapter is the one at the current index + 1. With no current
                        // chapter this becomes 0 + 1, so index 1. For a current index of 2 it is
                        // chapters[3]. If that index is past the end, getOrNull yields null and
                        // nothing is selected, but the dialog still closes.
                        chapterResp?.chapters?.getOrNull((chapter?.index ?: 0) + 1)
                            ?.let { nextChapter ->
                                CoroutineLauncher.launch(
                                    lifecycleScope,
                                    Dispatchers.Main
                                ) {
                                    pptViewModel.selectChapter(nextChapter)
                                }
                            }
                        dismiss()
                    }

                    "finishToAnswer" -> {
                        dismiss()
                    }
                }
            }

            viewPager.apply {
                // The pages live in this dialog's child fragment manager through the Fragment
                // constructor; activity is only checked for presence.
                val adapter = activity?.let {
                    PptRankPagerAdapter(
                        this@PptRankDialog,
                        listOf(
                            pptQuestionFragment,
                            pptRecommendFragment,
                            pptSquareFragment,
                            pptRankFragment,
                        ),
                        listOf("提问", "推荐", "广场", "排行榜")
                    )
                }
                // Swiping is disabled, so pages change only through tabs, callbacks or the initial
                // page.
                setUserInputEnabled(false)
                setOffscreenPageLimit(2)
                setAdapter(adapter)
                registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        // Positions 1–3 map to their actions, and position 0 or any other value
                        // logs clickAsk.
                        pptViewModel.logChapterAction(
                            "PPT-squarePage",
                            when (position) {
                                1 -> "clickRecommend"
                                2 -> "clickSquare"
                                3 -> "clickRank"
                                else -> "clickAsk"
                            }
                        )
                        // Selecting the tab calls onTabSelected, which sets the same item again.
                        // ViewPager2 ignores setting the page it is already on, so the two
                        // listeners do not loop.
                        val tab = tabLayout.getTabAt(position)
                        tabLayout.selectTab(tab)
                    }
                })
            }

            val pageToSwitch = initialPage
            // Added after the tabs exist, so the automatic selection of the first added tab does
            // not move the pager.
            tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    binding.viewPager.setCurrentItem(tab.position, false)
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            })

            viewPager.setCurrentItem(pageToSwitch, false)
        }
    }

    /**
     * Returns the prebuilt fragment instances by position, so the order of fragments decides page
     * content. The titles are kept but not read.
     */
    class PptRankPagerAdapter private constructor(
        fragmentManager: FragmentManager,
        lifecycle: Lifecycle,
        private val fragments: List<Fragment>,
        private val titles: List<String>,
    ) : FragmentStateAdapter(fragmentManager, lifecycle) {

        constructor(
            fragment: FragmentActivity,
            fragments: List<Fragment>,
            titles: List<String>,
        ) : this(fragment.supportFragmentManager, fragment.lifecycle, fragments, titles)

        constructor(
            fragment: Fragment,
            fragments: List<Fragment>,
            titles: List<String>,
        ) : this(fragment.childFragmentManager, fragment.lifecycle, fragments, titles)

        override fun createFragment(position: Int): Fragment = fragments[position]
        override fun getItemCount(): Int = fragments.size
    }
}
