/*
 * Shows a grid of thumbnails for the pages of a PDF opened from a content Uri: 3 columns in
 * portrait and 6 in landscape. A tapped page is reported through onPageClickListener. initView
 * reads the Uri and a start page from the arguments, openPdf opens the document with PdfiumCore,
 * and setupRecyclerView builds the PdfPageAdapter and the grid. The grid is only built when both
 * pdfium objects exist. onConfigurationChanged records the new orientation and rebuilds the layout
 * manager. It also adds or removes a decoration that puts 100 dp of space under the last thumbnail
 * in landscape. The layoutManager field is shared: setup and rebuild replace it, and scrollToPage
 * scrolls whichever instance is current. The document is closed in onDestroy.
 */
package com.dalrarix.main.ui.fragment

import android.content.res.Configuration
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalrarix.framework.base.BaseBindingFragment
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.databinding.LayoutRvItemBinding
import com.vivlio.android.pdfium.PdfiumCore
import com.vivlio.android.pdfium.PdfDocument
import unnamed.PdfPageAdapter
import logging.AppLogger

class PdfPagesFragment : BaseBindingFragment<LayoutRvItemBinding>() {
    /**
     * Both stay null if openPdf throws before assigning them, and setupRecyclerView then does
     * nothing.
     */
    private var pdfiumCore: PdfiumCore? = null
    private var pdfDocument: PdfDocument? = null
    /**
     * Set from the current configuration during setup and from the new one on rotation;
     * updateLayoutManager uses it to pick columns and spacing.
     */
    private var isLandscape = false
    private var pageAdapter: PdfPageAdapter? = null
    /**
     * Set by the host and called with whatever page number the adapter reports for a tap.
     */
    var onPageClickListener: ((Int) -> Unit)? = null
    /**
     * Read from the "index" argument, passed to the adapter and scrolled to during setup;
     * updatePageIndex changes it for the next setup only.
     */
    private var pageIndex: Int = 0
    private var layoutManager = GridLayoutManager(activity, 3)

    companion object {

        fun newInstance(uri: Uri, index: Int): PdfPagesFragment {
            val fragment = PdfPagesFragment()
            val args = Bundle()
            // Stored as a Parcelable under "data", the key initView reads back.
            args.putParcelable("data", uri)
            args.putInt("index", index)
            fragment.arguments = args
            return fragment
        }

    }


    override fun initListener() {

    }

    override fun initView(view: View, savedInstanceState: Bundle?) {

        val uri = arguments?.getParcelable<Uri>("data")
        pageIndex = arguments?.getInt("index", 0) ?: 0
        // Without a Uri nothing is opened and the list gets no adapter.
        uri?.let {
            openPdf(it)
            setupRecyclerView()
        }

    }


    private fun setupRecyclerView() {
        pdfiumCore?.let { core ->
            pdfDocument?.let { document ->
                val pdfiumCoreL = core
                val uriL = document.toString()
                val pdfDocumentL = document

                // The page count comes from pdfium and is passed to the adapter as its item total.
                val totalCount = pdfiumCoreL.getPageCount(pdfDocumentL)
                AppLogger.log("totalCount:$totalCount")
                // The adapter is created only while an activity is attached; otherwise pageAdapter
                // is null and the list is set up with no adapter.
                pageAdapter = activity?.let { activity ->
                    PdfPageAdapter(activity, pdfiumCoreL, pdfDocumentL, uriL, totalCount, pageIndex)
                }?.apply {
                    setOnItemClickListener { page ->
                        onPageClickListener?.invoke(page)
                    }
                }

                binding?.let {
                    if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        layoutManager = GridLayoutManager(activity, 6)
                        isLandscape = true
                    } else {
                        layoutManager = GridLayoutManager(activity, 3)
                        isLandscape = false
                    }
                    // 100 dp converted to pixels becomes the bottom offset of the last grid item.
                    val numPixels = ResourceUtils2.dpToPx(100f)
                    val spacingDecoration = LastItemSpacingDecoration(numPixels)
                    // 横屏时为最后一项添加底部间距，否则移除已有的间距
                    if (it.recyclerView.itemDecorationCount == 0 && isLandscape) {
                        it.recyclerView.addItemDecoration(spacingDecoration)
                    } else if (it.recyclerView.itemDecorationCount > 0) {
                        it.recyclerView.removeItemDecorationAt(0)
                    }

                    it.recyclerView.layoutManager = layoutManager
                    it.recyclerView.adapter = pageAdapter
                    // Runs after the new layout manager is stored in the field, so the scroll acts
                    // on the grid just attached.
                    scrollToPage(pageIndex)
                }

            }
        }
    }



    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Orientations other than landscape and portrait fall through and leave the layout
        // unchanged.
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                isLandscape = true
                refreshLayout()
            }
            Configuration.ORIENTATION_PORTRAIT -> {
                isLandscape = false
                refreshLayout()
            }
        }
    }

    fun updateLayoutManager() {
        // 创建新的 LayoutManager
        val newLayoutManager = if (isLandscape)
            // requireContext throws if the fragment is not attached, unlike the nullable activity
            // used in setupRecyclerView.
            GridLayoutManager(requireContext(), 6)
        else
            GridLayoutManager(requireContext(), 3)

        // 将新的 LayoutManager 赋值给 RecyclerView
        binding?.let {
            val numPixels = ResourceUtils2.dpToPx(100f)
            val spacingDecoration = LastItemSpacingDecoration(numPixels)
            // 检查是否需要添加 SpacingItemDecoration
            if (it.recyclerView.itemDecorationCount == 0 && isLandscape) {
                it.recyclerView.addItemDecoration(spacingDecoration)
            } else if (it.recyclerView.itemDecorationCount > 0 && !isLandscape) {
                it.recyclerView.removeItemDecorationAt(0)
            }
            layoutManager = newLayoutManager
            it.recyclerView.layoutManager = newLayoutManager
            it.recyclerView.adapter = pageAdapter
        }
    }

    fun refreshLayout() {
        // 更新布局管理器并设置 Adapter
        if (isLandscape) {
            updateLayoutManager()
        } else {
            updateLayoutManager()
        }
    }
    fun openPdf(uri: Uri) {
        try {
            // The file is opened read-only. Any exception from opening or parsing is caught and
            // printed, which can leave pdfiumCore set while pdfDocument stays null.
            val fileDescriptor = context?.contentResolver?.openFileDescriptor(uri, "r")
            pdfiumCore = PdfiumCore(activity)
            pdfDocument = pdfiumCore?.newDocument(fileDescriptor)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the document only if one was opened, then clears the reference.
        pdfDocument?.let { pdfiumCore?.closeDocument(it) }
        pdfDocument = null
    }

    fun scrollToPage(pageIndex: Int) {
        // Jumps to the position without animation and passes the same index to the adapter's
        // setSelectedPage.
        layoutManager.scrollToPosition(pageIndex)
        pageAdapter?.setSelectedPage(pageIndex)
    }

    fun updatePageIndex(index: Int) {
        // Only stores the value; nothing is scrolled and the adapter is not told.
        pageIndex = index
    }

    /**
     * Adds `spacing` pixels below the item at the last adapter position only. With 20 pages the
     * last position is 19, and only that view gets the bottom offset; other items keep the offsets
     * from the base implementation.
     */
    class LastItemSpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val position = parent.getChildAdapterPosition(view)
            val lastPosition = state.itemCount - 1

            if (position == lastPosition) {
                outRect.bottom = spacing
            }
        }
    }

}
