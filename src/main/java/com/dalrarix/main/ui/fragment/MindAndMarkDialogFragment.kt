/*
 * A bottom-sheet dialog with two tabs, the outline (大纲) and the mind map (脑图), each backed by its
 * own child fragment in a ViewPager. onCreateDialog opens the sheet fully expanded and stops it
 * from being dragged, and onCreate passes -1 to setDialogHeight. onViewCreated builds the pager,
 * tabs and tab styling, and selects the starting tab given by the constructor's selectedIndex.
 * Each tab change updates selectedIndex and reports it through indexCallBack. A close request from
 * either child page, or a tap on viewBg, dismisses the dialog.
 */
package com.dalrarix.main.ui.fragment

import android.app.Dialog
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.dalrarix.common.view.FragmentTabAdapter
import com.dalrarix.framework.base.BaseBindingDialog
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.R
import com.dalrarix.main.databinding.FragmentMindandmarkBinding
import com.dalrarix.main.viewmodel.SearchResultViewModel
import res.ColorRes

/**
 *
 * description 大纲和脑图弹窗
 *
 */
internal class MindAndMarkDialogFragment(
    private var selectedIndex: Int = 0,
    private val indexCallBack: ((index:Int) -> Unit) = {}
) : BaseBindingDialog<FragmentMindandmarkBinding>() {

    // Titles are read by tab position in the loop below, so their order must match the adapter's
    // page order: outline first, then mind map.
    private val tabTitles = mutableListOf<String>()
    private lateinit var markDownFragment: MarkDownFragment
    private lateinit var mindFragment: MindFragment

    private val viewModel: SearchResultViewModel by lazy {
        ViewModelProvider(requireActivity())[SearchResultViewModel::class.java]
    }

    //底部对齐
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast throws ClassCastException if the base class's dialog is not a
        // BottomSheetDialog.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.behavior.apply {
            // With dragging off, the user cannot swipe the sheet down, so it closes only through
            // closeDialog.
            isDraggable = false
            //弹窗默认全屏展开
            this.state = BottomSheetBehavior.STATE_EXPANDED
        }
        //设置弹窗进出场动画
        dialog.window?.setWindowAnimations(BaseDialog.windowAnimations())
        return dialog
    }

    // Allowing state loss lets child callbacks and background taps dismiss the dialog even after
    // the host's state has been saved.
    private fun closeDialog() = dismissAllowingStateLoss()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDialogHeight(-1)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tabTitles.apply {
            add("大纲")
            add("脑图")
        }

        with(requireBinding()){

            tlCategories.apply {
                addTab(newTab())

                markDownFragment = MarkDownFragment().apply {
                    slideEnabled = true
                    loginCallback = {
                        closeDialog()
                    }
                }

                addTab(newTab())
                mindFragment = MindFragment().apply {
                    onClose = {
                        closeDialog()
                    }
                }
            }
            viewBg.setOnThrottledClick {
                closeDialog()
            }
            // Keeps both pages' fragments alive while switching, so neither is rebuilt when its
            // tab is chosen again.
            vpCategories.offscreenPageLimit = 2
            tlCategories.setupWithViewPager(vpCategories)

            // With this behavior, only the visible page reaches RESUMED, and the other page stays
            // STARTED.
            vpCategories.adapter = FragmentTabAdapter(
                childFragmentManager,
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
                listOf(markDownFragment, mindFragment)
            )
            // Custom views are attached only after the adapter is set, because setupWithViewPager
            // rebuilds the tabs from the adapter when it changes, which would drop views set
            // earlier.
            for (i in 0 until tabTitles.size) {
                val customView = layoutInflater.inflate(R.layout.z_megashot_item_tab_layout, null)
                val titleTextView = customView.findViewById<AppCompatTextView>(R.id.name)!!
                titleTextView.setText(tabTitles[i])
                if (i == 0) {
                    titleTextView.setTextColor(ResourceUtils2.getColor(ColorRes.tab_selected))
                    titleTextView.setTypeface(null, Typeface.BOLD)
                }
                tlCategories.getTabAt(i)?.setCustomView(customView)
            }
            tlCategories.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                private var tabTag: String = ""

                // For example, tapping the second tab sets selectedIndex to 1, calls
                // indexCallBack(1), and makes its title bold at full alpha.
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    selectedIndex = tab?.position ?: 0
                    indexCallBack.invoke(selectedIndex)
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
            // The tab is selected after the listener is added, so a starting index of 1 fires
            // onTabSelected and indexCallBack(1). An index of 0 selects the tab that is already
            // selected, which fires only onTabReselected. An index out of range finds no tab and
            // does nothing.
            tlCategories.getTabAt(selectedIndex)?.select()
        }

    }
}
