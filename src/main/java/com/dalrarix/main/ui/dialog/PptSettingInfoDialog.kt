/*
 * Shows a bottom sheet where the user picks one chapter option from lists held in the
 * AppViewModel's pptSettingData. The "type" argument read in onCreate decides which lists fill the
 * two grids and which ChapterSetting field marks the preselected item. Picking an item sends
 * (type, option) to onResult and dismisses; a tap on the content view or a cancel sends ("close",
 * null) instead. chapterSetting and onResult should be set before the view is created, because
 * onViewCreated reads them when it builds the adapters. In landscape the sheet is moved to the
 * right half of the screen once the window has laid out.
 */
package com.dalrarix.main.ui.dialog

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.base.BaseBindingDialog
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.adapter.PptOptionAdapter
import com.dalrarix.main.databinding.DialogPptSettingInfoBinding
import com.dalrarix.network.model.Option
import com.dalrarix.network.params.ChapterSetting
import decoration.GridSpacingDecoration
import theme.ThemeManager
import logging.AppLogger
import unnamed.WindowStyler

/**
 * [PptSettingInfoDialog]是其中一个弹框，主要做配置选择的
 */
class PptSettingInfoDialog : BaseBindingDialog<DialogPptSettingInfoBinding>() {

    /**
     * Resolved lazily, so the locator is asked only when onViewCreated first reads the settings
     * data.
     */
    private val viewModel: AppViewModel by lazy {
        ViewModelLocator.instance.getViewModel(AppViewModel::class.java)
    }
    /**
     * Must be one of the four keys handled in onViewCreated, because only those branches
     * initialize the lateinit adapters used afterwards.
     */
    private var type: String = ""

    /**
     * Its fields are compared with each option's value to find the preselected index; when it is
     * null, every list gets index -1 and nothing is marked.
     */
    var chapterSetting: ChapterSetting? = null

    var onResult: ((String, Option?) -> Unit)? = null

    /**
     * The var already generates JVM setters named setChapterSetting and setOnResult, so these
     * functions are renamed for the JVM to avoid a signature clash.
     */
    @JvmName("useChapterSetting")
    fun setChapterSetting(setting: ChapterSetting?) {
        chapterSetting = setting
    }

    @JvmName("listenResult")
    fun setOnResult(listener: (String, Option?) -> Unit) {
        onResult = listener
    }
    private lateinit var firstAdapter: PptOptionAdapter
    private lateinit var secondAdapter: PptOptionAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument leaves type empty.
        type = arguments?.getString("type")?:""
        // Only the scenes sheet is height-capped; for example, a 2000px screen gives 1300px.
        if (type == "scenes") setMaxHeight(
            (ThemeManager.getScreenHeight() * 0.65f).toInt())
    }

    // 横竖屏处理
    private fun applyLayout() {
        val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

        // 根据横竖屏设置不同的背景
        val backgroundDrawableId = when {
            isLandscape -> DrawableIds.bgSheetLandscape
            else -> DrawableIds.bgSheetPortrait
        }

        // 横屏隐藏顶部栏，确定按钮和分割线始终隐藏
        binding.viewTop.setVisibleOrGone(!isLandscape)
        binding.tvSure.gone()
        binding.viewLine.gone()
        binding.root.background = ContextCompat.getDrawable(requireContext(), backgroundDrawableId)
    }

    override fun onStart() {
        super.onStart()
        // Styling runs on every start, once the dialog window exists.
        dialog?.window?.let {
            WindowStyler.applyStyle(it, requireContext())
        }
    }

    private val isPortrait: Boolean
        get() = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 应用横竖屏布局
        applyLayout()

        // The work is posted, so the sheet container is looked up after the dialog has attached
        // its views.
        setupBottomSheet()

        when (type) {
            "scenes" -> {
                binding.tvFirstTitle.text = "形式"
                binding.tvSecondTitle.gone()
                binding.rvSecond.gone()
                // If settings data is absent, the list is empty and indexOfFirst yields -1.
                val data = viewModel.pptSettingData?.scenes ?: emptyList()
                firstAdapter = PptOptionAdapter(
                    data,
                    data.indexOfFirst { chapterSetting?.scene == it.value }
                ).apply {
                    setOnOptionClickListener {
                        onResult?.invoke(type, it)
                        dismiss()
                    }
                }
                // rvSecond is hidden, but secondAdapter still has to be initialized because it is
                // assigned to rvSecond further down.
                secondAdapter = PptOptionAdapter(data)
                binding.rvFirst.apply {
                    layoutManager = GridLayoutManager(activity, 2)
                    adapter = firstAdapter
                }
            }
            "ppt_language" -> {
                binding.tvFirstTitle.text = "幻灯片语言"
                binding.tvSecondTitle.gone()
                binding.rvSecond.gone()

                val data = viewModel.pptSettingData?.pptLanguage ?: emptyList()
                firstAdapter = PptOptionAdapter(
                    data,
                    data.indexOfFirst { chapterSetting?.pptLanguage == it.value }
                ).apply {
                    setOnOptionClickListener {
                        onResult?.invoke(type, it)
                        dismiss()
                    }
                }
                secondAdapter = PptOptionAdapter(data)
            }
            "voice" -> {
                binding.tvFirstTitle.text = "女声"
                binding.tvSecondTitle.text = "男声"

                // Both timbre lists are matched against the same ttsTimbre, so the current voice
                // is marked in whichever list contains it. A click in either list reports type
                // "voice".
                val dataF = viewModel.pptSettingData?.femaleTimbres ?: emptyList()
                firstAdapter = PptOptionAdapter(
                    dataF,
                    dataF.indexOfFirst { chapterSetting?.ttsTimbre == it.value }
                ).apply {
                    setOnOptionClickListener {
                        onResult?.invoke(type, it)
                        dismiss()
                    }
                }

                val dataM = viewModel.pptSettingData?.maleTimbres ?: emptyList()
                secondAdapter = PptOptionAdapter(
                    dataM,
                    dataM.indexOfFirst { chapterSetting?.ttsTimbre == it.value }
                ).apply {
                    setOnOptionClickListener {
                        onResult?.invoke(type, it)
                        dismiss()
                    }
                }
            }
            "voice_language" -> {
                binding.tvFirstTitle.text = "讲解语言"
                binding.tvSecondTitle.gone()
                binding.rvSecond.gone()

                val data = viewModel.pptSettingData?.ttsLanguage ?: emptyList()

                firstAdapter = PptOptionAdapter(
                    data,
                    data.indexOfFirst { chapterSetting?.voiceLanguage == it.value }
                ).apply {
                    setOnOptionClickListener {
                        onResult?.invoke(type, it)
                        dismiss()
                    }
                }
                // Same placeholder as in the scenes branch, so the unconditional rvSecond setup
                // below has an adapter.
                secondAdapter = PptOptionAdapter(data)
            }
        }

        // Only reports "close"; this handler does not dismiss the dialog itself.
        binding.contentView.setOnThrottledClick {
            onResult?.invoke("close", null)
        }
        binding.rvFirst.apply {
            layoutManager = GridLayoutManager(activity, 2)
            adapter = firstAdapter
            // Two columns, matching the GridLayoutManager span count.
            addItemDecoration(GridSpacingDecoration(2, 16.dp, 17.dp))
        }
        binding.rvSecond.apply {
            layoutManager = GridLayoutManager(activity, 2)
            adapter = secondAdapter
            addItemDecoration(GridSpacingDecoration(2, 16.dp, 17.dp))
        }
        binding.tvSure.setOnThrottledClick { dismiss() }
    }

    /**
     * 设置 BottomSheet 属性
     * 横屏：右侧50%宽度，高度充满
     * 竖屏：保持默认
     */
    private fun setupBottomSheet() {
        dialog?.window?.decorView?.post {
            configureBottomSheet()
        }
    }

    /**
     * 配置 BottomSheet 布局
     */
    private fun configureBottomSheet() {
        // If the material sheet container is not found, the default layout is left unchanged.
        val bottomSheet = dialog?.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet) ?: return
        // Read before the orientation check, so in landscape this is the landscape width.
        val screenWidth = resources.displayMetrics.widthPixels

        val behavior = BottomSheetBehavior.from(bottomSheet)
        // The sheet sits inside a CoordinatorLayout, so its params can be edited for width, height
        // and gravity.
        val layoutParams = bottomSheet.layoutParams as CoordinatorLayout.LayoutParams

        // 竖屏不进行特殊设置，保持默认行为
        if (isPortrait) return

        // 横屏设置：右侧50%宽度
        layoutParams.apply {
            // For example, a 2400px-wide landscape screen gives a 1200px sheet.
            width = (screenWidth * 0.5).toInt() // 屏幕50%宽度
            height = ViewGroup.LayoutParams.MATCH_PARENT // 高度充满
            gravity = Gravity.TOP or Gravity.END // 右上对齐
        }

        // 设置 BottomSheet 行为
        behavior.apply {
            isHideable = false
            peekHeight = 0 // 完全展开，不显示peek状态
            state = BottomSheetBehavior.STATE_EXPANDED
            isDraggable = false // 完全禁止拖动，防止用户调整高度
        }

        // The params are assigned again so the changed width, height and gravity trigger a
        // relayout.
        bottomSheet.layoutParams = layoutParams

        // 布局更新后再次展开
        bottomSheet.post {
            // The expanded state is set again here because the earlier setting may not hold once
            // the sheet is resized.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * 取消对话框时通知关闭
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Runs for back-press or outside-tap cancels only; the dismiss() after a pick does not
        // come through here, so "close" is not reported after a selection.
        onResult?.invoke("close", null)
        AppLogger.log("PptPlaySettingDialog PptSettingInfoDialog onCancel")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AppLogger.log("PptPlaySettingDialog PptSettingInfoDialog onDestroyView")
    }
}
