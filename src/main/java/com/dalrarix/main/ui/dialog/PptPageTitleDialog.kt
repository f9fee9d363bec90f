/*
 * Shows the pages of the current PPT chapter as a list under a header with the chapter title and
 * page position, and passes a tapped page index to onPageSelected. onViewCreated reads chapter,
 * page and page-id state from the view model once, then rebuilds the list each time chapterIds
 * emits. Layout depends on orientation: in landscape the header is hidden and the list takes 80%
 * of the screen height. After the window lays out, the sheet view found by ViewIds.bottomSheet is
 * also reshaped into a right-side, half-width, full-height panel.
 */
package com.dalrarix.main.ui.dialog

import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.common.viewmodel.PptViewModel
import com.dalrarix.framework.base.BaseBindingDialog
import com.dalrarix.framework.ext.dpToPx
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.unwrap
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.adapter.PptPageTitleAdapter
import com.dalrarix.main.databinding.DialogPptPageTitleBinding
import decoration.ListSpacingDecoration
import app.resources.ids.ViewIds
import coroutine.launchJob
import logging.AppLogger
import unnamed.WindowStyler

class PptPageTitleDialog : BaseBindingDialog<DialogPptPageTitleBinding>() {
    /**
     * Receives the index from the adapter's item click; the dialog does not dismiss itself, so the
     * caller decides whether to close it.
     */
    var onPageSelected: ((Int) -> Unit)? = null

    /**
     * Lazy, so the lookup uses PptGlobalState.currentShareId as it is on first access in
     * onViewCreated; later changes to the share id do not swap the instance.
     */
    private val viewModel: PptViewModel by lazy {
        ViewModelLocator.scoped.get(PptGlobalState.currentShareId, PptViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 根据横竖屏调整背景和布局
        setupOrientationLayout()

        // 横屏时将弹窗调整为右侧面板
        setupBottomSheet()

        val chapters = viewModel.chapterRespFlow.unwrap()?.data?.chapters
        val chapterCount = chapters?.size ?: 0
        val chapter = viewModel.chapterFlow.unwrap()
        // With no current page, the index falls back to 0, so the list starts at the top; index 4
        // with 12 page ids shows "(5/12)".
        val pageIndex = viewModel.currentPageFlow.unwrap()?.index ?: 0
        if (chapter != null) {
            binding.tvPage.text = "(${pageIndex + 1}/${viewModel.pageIds.size})"
            // The number prefix appears only with more than one chapter and a chapter whose custom
            // flag is not true (null counts as not custom): chapterNo 3 named "Intro" gives "3 |
            // Intro", and a single chapter gives just "Intro".
            binding.tvTitle.text = String.format("%s%s", if (chapterCount > 1 && chapter.custom != true) {"${chapter.chapterNo} | "} else "", chapter.name)
        }
        val titleAdapter = PptPageTitleAdapter(pageIndex)
        titleAdapter.onItemClick = {
            onPageSelected?.invoke(it)
        }
        titleAdapter.setDataWithDefaults(viewModel.pageIds)
        binding.recyclerView.run {
            addItemDecoration(ListSpacingDecoration(10.dpToPx(), 1))
            adapter = titleAdapter
            layoutManager = LinearLayoutManager(context)
        }
        // Runs after the adapter and layout manager are attached, so there is something to scroll.
        binding.recyclerView.scrollToPosition(pageIndex)

        // Each chapterIds emission refreshes the total and the list from viewModel.pageIds, but
        // pageIndex keeps its value from view creation, so only the denominator of the header can
        // change.
        lifecycleScope.launchJob {
            viewModel.chapterIds.collect {
                binding.tvPage.text = "(${pageIndex + 1}/${viewModel.pageIds.size})"
                titleAdapter.setDataWithDefaults(viewModel.pageIds)
            }
        }
    }

    /**
     * 判断当前是否为竖屏模式
     */
    private fun isPortrait(): Boolean {
        // setupBottomSheet uses this check, so any orientation other than portrait gets the
        // side-panel layout there.
        val configuration = resources.configuration
        return configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    /**
     * 根据横竖屏设置背景和布局高度
     */
    private fun setupOrientationLayout() {
        val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        
        // 选择背景图片
        val backgroundId = if (isLandscape) {
            DrawableIds.landscapeBackground
        } else {
            DrawableIds.portraitBackground
        }
        
        // 横屏时隐藏 viewTop
        binding.viewTop.setVisibleOrGone(!isLandscape)
        
        // 调整 llItems 的高度
        val layoutParams = binding.llItems.layoutParams
        if (isLandscape) {
            // A 2000px-tall screen gives a list height of 1600px.
            layoutParams.height = (resources.displayMetrics.heightPixels * 0.8).toInt()
        } else {
            layoutParams.height = 450.dpToPx()
        }
        // Reassigning the params is what makes the view lay out again with the new height.
        binding.llItems.layoutParams = layoutParams

        binding.llTitle.setVisibleOrGone(!isLandscape)
        
        // 设置背景
        binding.root.background = ContextCompat.getDrawable(requireContext(), backgroundId)
    }

    /**
     * Only the non-portrait branch changes anything; in portrait the sheet keeps its default
     * behavior.
     */
    private fun setupBottomSheet() {
        // 等 dialog 的 window 布局后再查找 FrameLayout
        dialog?.window?.decorView?.post {
            // If no such view exists yet, the post ends silently and the sheet keeps its default
            // shape.
            val bottomSheet = dialog?.findViewById<FrameLayout>(ViewIds.bottomSheet) ?: return@post
            val screenWidth = resources.displayMetrics.widthPixels
            val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
            val layoutParams =
                bottomSheet.layoutParams as CoordinatorLayout.LayoutParams
            // 横屏时改为靠右、半屏宽、全高并展开
            if (!isPortrait()) {
                // A 2400px-wide screen gives a 1200px panel.
                layoutParams.width = (screenWidth * 0.5).toInt()
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.gravity = Gravity.TOP or Gravity.END
                // With fitToContents off, a peek height of 0 and hiding disabled, the sheet stays
                // fully expanded and cannot be swiped into a hidden state.
                bottomSheetBehavior.setFitToContents(false)
                bottomSheetBehavior.setPeekHeight(0)
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
                bottomSheetBehavior.setHideable(false)
                bottomSheet.layoutParams = layoutParams
                // Expands again after the new width, height and gravity are laid out, so the
                // expanded state is measured against the panel's new size.
                bottomSheet.post {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Styling is reapplied on every start, not only on first show.
        dialog?.window?.let { window ->
            WindowStyler.apply(window, requireContext())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AppLogger.log("PptPlaySettingDialog onDestroyView")
    }
}
