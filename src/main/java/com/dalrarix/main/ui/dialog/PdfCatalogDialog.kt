/*
 * Bottom-sheet fragment that shows a PDF's outline and its page thumbnails as two tabs over a
 * ViewPager2, and adds the outline tab only when outline nodes were passed in. Arguments are read
 * in onViewCreated, and then both panes are built and linked to each other: picking a page in
 * either pane reports it through onPageChanged and moves the other pane to the same page. onStart
 * forces the sheet to expand and dismisses it once it collapses or hides, so it never rests half
 * open. Tab changes restyle the custom tab views and are reported through onTabSelected.
 */
package com.dalrarix.main.ui.dialog

import android.content.DialogInterface
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dalrarix.framework.adapter.FragmentsStateAdapter
import com.dalrarix.framework.utils.ResourceUtils
import com.dalrarix.main.R
import com.dalrarix.main.bean.TreeNodeData
import com.dalrarix.main.databinding.LayoutPdfCatalogBinding
import com.dalrarix.main.ui.fragment.PageCatalogueFragment
import com.dalrarix.main.ui.fragment.PdfPagesFragment
import res.ColorRes

class PdfCatalogDialog : BottomSheetDialogFragment() {

    /**
     * Called with the page number chosen in either pane; null means nothing is notified.
     */
    var onPageChanged: ((Int) -> Unit)? = null

    var onTabSelected: ((Int) -> Unit)? = null

    private val titles = arrayListOf<String>()
    private lateinit var mBinding: LayoutPdfCatalogBinding
    lateinit var catalogFragment: PageCatalogueFragment
    lateinit var thumbnailFragment: PdfPagesFragment

    private var uri: Uri? = null
    private var page = 0

    /**
     * Position of the selected tab, read from the index argument and updated on each tab change.
     * With no outline nodes, the thumbnail tab is position 0; otherwise the outline is 0 and the
     * thumbnails are 1.
     */
    var selectedIndex = 0

    private var treeNodes: List<TreeNodeData> = arrayListOf()
    private var tabLayoutMediator: TabLayoutMediator? = null
    /**
     * Holds the pane fragments keyed 0 and 1 in tab order, because each append uses the current
     * size as its key.
     */
    private val fragments = SparseArray<Fragment>()

    private var adapter: FragmentsStateAdapter? = null

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        tab.text = titles[position]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = LayoutPdfCatalogBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }


    private var bottomSheetLayout: FrameLayout? = null
    /**
     * Turns a downward drag into a close: collapsing or hiding dismisses the sheet, and allowing
     * state loss lets this still work after state has been saved.
     */
    private val sheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismissAllowingStateLoss()
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }
    override fun onStart() {
        super.onStart()

        bottomSheetLayout =
            (dialog as? BottomSheetDialog)?.delegate?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) as? FrameLayout

        bottomSheetLayout?.let {
            // onStart runs on every start, so the callback is removed first to keep it registered
            // only once.
            BottomSheetBehavior.from(it).removeBottomSheetCallback(sheetCallback)
            BottomSheetBehavior.from(it).addBottomSheetCallback(sheetCallback)
        }


        bottomSheetLayout?.apply {
            setBackgroundResource(android.R.color.transparent)
            BottomSheetBehavior.from(this).state = BottomSheetBehavior.STATE_EXPANDED
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBinding.apply {
            // Missing arguments fall back to an empty node list and to page and index 0.
            treeNodes =
                arguments?.getSerializable("list") as? ArrayList<TreeNodeData> ?: arrayListOf()
            selectedIndex = arguments?.getInt("index") ?: 0
            page = arguments?.getInt("page") ?: 0
            uri = Uri.parse(arguments?.getString("uri") ?: "")
            catalogFragment = PageCatalogueFragment.newInstance(treeNodes as ArrayList<TreeNodeData>, page).apply {
                // thumbnailFragment is read only when a page is picked, and by then it has been
                // assigned below.
                pageSelectListener = {
                    onPageChanged?.invoke(it)
                    thumbnailFragment.updatePageIndex(it)
                    thumbnailFragment.scrollToPage(it)
                }
            }
            // The outline tab and its pane are added only when there are nodes, which moves the
            // thumbnail tab to position 1.
            if (treeNodes.isNotEmpty()) {
                titles.add("目录")
                tlCategories.addTab(tlCategories.newTab())
                fragments.append(fragments.size(), catalogFragment)
            }
            titles.add("缩略图")
            tlCategories.addTab(tlCategories.newTab())
            thumbnailFragment = PdfPagesFragment.newInstance(uri as Uri, page).apply {
                onPageClickListener = {
                    onPageChanged?.invoke(it)
                    catalogFragment.startIndex = it
                    catalogFragment.scrollToPageNum(it)
                }
            }
            fragments.append(fragments.size(), thumbnailFragment)

            // 使用 ViewPager2 和 TabLayout
            adapter =
                FragmentsStateAdapter(childFragmentManager, lifecycle, fragments)
            // Swiping is turned off, so pages change only through the tabs; -1 is ViewPager2's
            // default offscreen limit.
            viewPager.isUserInputEnabled = false
            viewPager.offscreenPageLimit = -1
            viewPager.adapter = adapter
            tabLayoutMediator = TabLayoutMediator(
                tlCategories, viewPager
            ) { tab, position ->
                configureTab(tab, position)
            }

            // attach rebuilds the tabs from the adapter through configureTab, so the custom views
            // must be set after it.
            tabLayoutMediator?.attach()
            val size = titles.size
            for (i in 0 until size) {
                val tabView =
                    layoutInflater.inflate(R.layout.item_pdf_catalog_tab, null)

                val title = tabView.findViewById<AppCompatTextView>(R.id.tv_tab_title)!!
                title.text = titles[i]
                // Tab 0 is styled by hand because selecting a tab that is already selected fires
                // only onTabReselected, so the listener would not style it when selectedIndex is
                // 0.
                if (i == 0) {
                    title.setTextColor(ResourceUtils.getColor(ColorRes.tabTextSelected))
                    title.setTypeface(null, Typeface.BOLD)
                }
                tlCategories.getTabAt(i)?.customView = tabView
            }
            tlCategories.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                private var title = ""
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    selectedIndex = tab?.position ?: 0
                    onTabSelected?.invoke(selectedIndex)
                    val title = tab?.customView?.findViewById<AppCompatTextView>(R.id.tv_tab_title)
                    title?.let {
                        it.alpha = 1.0f
                        it.setTextColor(ResourceUtils.getColor(ColorRes.tabTextSelected))
                        it.setTypeface(null, Typeface.BOLD)
                    }

                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    tab?.customView?.findViewById<AppCompatTextView>(R.id.tv_tab_title)?.let {
                        it.alpha = 0.7f
                        it.setTextColor(ResourceUtils.getColor(ColorRes.tabTextNormal))
                        it.setTypeface(null, Typeface.NORMAL)
                    }
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            })
            // This runs after the listener is added, so with selectedIndex 1, tab 0 is restyled as
            // unselected and tab 1 as selected, and the change is reported through onTabSelected.
            tlCategories.getTabAt(selectedIndex)?.select()
        }
    }

}
