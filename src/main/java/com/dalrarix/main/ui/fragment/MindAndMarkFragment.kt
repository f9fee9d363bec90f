/*
 * The same outline and mind-map tabs as a plain fragment placed in its parent's fragment manager,
 * with the starting tab read from MmkvStore under "mindIndex". initData builds the pager, tabs and
 * styling, and initView wires the back button and background taps. closeFragment is the shared
 * exit for the back button, viewBg and both child pages. It runs onClose, emits 0 to the
 * activity-scoped view model's mindMarkState, and removes this fragment with an exit animation.
 * Tab changes go out through the settable onTabSelected; nothing shown here writes "mindIndex"
 * back.
 */
package com.dalrarix.main.ui.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.tabs.TabLayout
import com.dalrarix.common.view.FragmentTabAdapter
import com.dalrarix.framework.base.BaseBindingFragment
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.R
import com.dalrarix.main.databinding.FragmentMindandmarkBinding
import com.dalrarix.main.viewmodel.SearchResultViewModel
import coroutine.CoroutineLauncher
import res.ColorRes
import logging.AppLogger

/**
 *
 * description 大纲和脑图弹窗
 *
 */
internal class MindAndMarkFragment  : BaseBindingFragment<FragmentMindandmarkBinding>() {


    /**
     * It is overwritten from MmkvStore in initData and on every tab change.
     */
    private var selectedIndex: Int = 0   //脑图和大纲 0 是大纲；1 是脑图

    private val tabTitles = mutableListOf<String>()
    private val fragments = mutableListOf<Fragment>()
    private lateinit var markDownFragment: MarkDownFragment
    private lateinit var mindFragment: MindFragment

    private var shouldRefresh = true

    private val viewModel: SearchResultViewModel by lazy {
        ViewModelProvider(requireActivity())[SearchResultViewModel::class.java]
    }

    /**
     * Called instead of closeFragment when the back button is pressed while this fragment is not
     * visible.
     */
    var onDismiss : ()->Unit = {  }

    //关闭fragment
    var onClose : ()->Unit = {  }
    /**
     * onClose runs first and synchronously, while the emit is launched on lifecycleScope. The
     * removal is committed allowing state loss, with enter animation 0 and
     * z_megashot_translate_300t as the exit.
     */
    fun closeFragment(){
        onClose.invoke()
        CoroutineLauncher.launch(lifecycleScope) {
            viewModel.mindMarkState.emit(0)
        }
        parentFragmentManager.beginTransaction().setCustomAnimations(
            0, R.anim.z_megashot_translate_300t
        ).remove(this)
            .commitAllowingStateLoss()
    }

    override fun initData() {
        // The stored value must be an Int, or the cast throws ClassCastException. With no stored
        // value it falls back to 0, the outline tab.
        selectedIndex = MmkvStore.get("mindIndex", 0) as Int
        tabTitles.apply {
            add("大纲")
            add("脑图")
        }
        binding?.apply {
            tlCategories.apply {
                addTab(newTab())

                markDownFragment = MarkDownFragment().apply {
                    loginCallback = {
                        closeFragment()
                    }
                }

                addTab(newTab())
                mindFragment = MindFragment().apply {
                    onClose = {
                        closeFragment()
                    }
                }
            }
            vpCategories.offscreenPageLimit = 2
            tlCategories.setupWithViewPager(vpCategories)

            vpCategories.adapter = FragmentTabAdapter(
                childFragmentManager,
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
                listOf(markDownFragment, mindFragment)
            )
            for (i in 0 until tabTitles.size) {
                val customView = layoutInflater.inflate(R.layout.z_megashot_item_tab_layout, null)
                val titleTextView = customView.findViewById<AppCompatTextView>(R.id.name)
                titleTextView?.setText(tabTitles[i])
                if (i == 0) {
                    titleTextView?.setTextColor(ResourceUtils2.getColor(ColorRes.tab_selected))
                    titleTextView?.setTypeface(null, Typeface.BOLD)
                }
                tlCategories.getTabAt(i)?.setCustomView(customView)
            }
            tlCategories.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                private var tabTag: String = ""

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    selectedIndex = tab?.position ?: 0
                    // This calls the class property onTabSelected declared at the end of the
                    // class, not this listener method.
                    onTabSelected.invoke(selectedIndex)
                    val customView = tab?.customView
                    val textView = customView?.findViewById<AppCompatTextView>(R.id.name)
                    textView?.apply {
                        alpha = 1.0f
                        setTypeface(null, Typeface.BOLD)
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    val customView = tab?.customView
                    val textView = customView?.findViewById<AppCompatTextView>(R.id.name)
                    textView?.apply {
                        alpha = 0.7f
                        setTypeface(null, Typeface.NORMAL)
                    }
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            })
            // Selecting after the listener is registered makes a stored index of 1 report
            // onTabSelected(1). A stored 0 only reselects the first tab, so onTabSelected is not
            // called.
            tlCategories.getTabAt(selectedIndex)?.select()
        }

    }

    override fun initView(view: View, savedInstanceState: Bundle?) {

        // The callback is always enabled, so it consumes every back press while this view exists.
        // It is removed when the view lifecycle ends.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (isVisible){
                        closeFragment()
                    }else{
                        onDismiss.invoke()
                    }
                }
            })

        binding?.apply {
            viewBg.setOnThrottledClick {
                closeFragment()
            }
            // The empty listener makes llTab consume its own taps, so they stop there.
            llTab.setOnThrottledClick { }
        }

    }


    /**
     * These overrides only log lifecycle and visibility changes, on top of the base behavior.
     */
    override fun onFragmentVisible(isVisible: Boolean) {
        super.onFragmentVisible(isVisible)
        AppLogger.log("onFragmentVisible:${isVisible}")
    }
    override fun onPause() {
        super.onPause()
        AppLogger.log("onPause")
    }
    override fun onResume() {
        super.onResume()
        AppLogger.log("onResume")
    }


    /**
     * Hook for callers, empty by default. It receives the position on each real selection change,
     * but not on a reselect.
     */
    var onTabSelected: ((index : Int)->Unit) = {

    }
}
