/*
 * Shows a chapter picker for the current shared document. It reads the chapter list from the view
 * model's chapterRespFlow, shows the document's info card and binds the non-custom chapters into a
 * list. The user can either tap a chapter or, in portrait only, switch to a tab for entering a
 * custom page range that is created on the server. Two coroutines feed bindChapters: one collects
 * the flow, and the other fetches reading progress once and binds again. selectTab switches
 * between the two panels, and the confirm button either closes the dialog or runs the custom-range
 * path.
 */
package com.dalrarix.main.ui.dialog

import toast.ToastUtils
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import decoration.ListSpacingDecoration
import com.bumptech.glide.Glide
import com.lib.picture_editor.EditorColors
import com.dalrarix.common.dialog.MessageDialog
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.common.view.NumberInputFilter
import com.dalrarix.common.viewmodel.PptViewModel
import com.dalrarix.framework.base.BaseBindingDialog
import com.dalrarix.framework.ext.currentValue
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.isGone
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.ColorIds
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.adapter.PptChapterAdapter
import com.dalrarix.main.databinding.DialogPptChapterBinding
import com.dalrarix.main.ui.activity.MetaPdfActivity
import com.dalrarix.main.utils.SilentFontLoader
import com.dalrarix.network.params.PptChapter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import kotlinx.coroutines.isActive
import me.AppColors
import drawable.DrawableBuilder
import coroutine.launchSafely
import api.ApiClient
import unnamed.WindowStyler
import theme.ThemeManager

class PptChapterDialog() : BaseBindingDialog<DialogPptChapterBinding>() {

    /**
     * Resolved on first access with the share id that PptGlobalState reports at that moment, and
     * then held for the dialog's lifetime.
     */
    private val viewModel by lazy {
        ViewModelLocator.getViewModel(
            PptGlobalState.instance.getCurrentShareId(),
            PptViewModel::class.java
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Lets the window resize when the keyboard opens for the page-number fields instead of
        // covering them.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no chapters to show, a toast is shown and the dialog dismisses at once; the return
        // skips the sizing below.
        val data = viewModel.chapterRespFlow.currentValue()?.data?.chapters
        if (data.isNullOrEmpty()) {
            ToastUtils.show("暂无章节数据，请稍后再试")
            dismiss()
            return
        }
        // Both sizes derive from screen height: with a height of 2000 px, landscape width is 1060
        // px and portrait height is 1400 px, while the other dimension matches the parent.
        setDialogWidth(if (isLandscape()) (ThemeManager.getScreenHeight() * 0.53).toInt() else ViewGroup.LayoutParams.MATCH_PARENT)
        setDialogHeight(if (!isLandscape()) (ThemeManager.getScreenHeight() * 0.7).toInt() else ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            WindowStyler.styleWindow(it, requireContext())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Captured once here and used below to restore a previously chosen custom range.
        val chapter = viewModel.chapterFlow.currentValue()
        val b = requireBinding()
        b.root.background = if (isLandscape())
            DrawableBuilder.roundedRect(
                Color.parseColor("#E5000000")
            ) else DrawableBuilder.cornersRect(
            Color.parseColor("#15161A"),
            12.dp,
            12.dp,
        )
        // The indicator only appears in portrait.
        b.clIndicator.root.setVisibleOrGone(!isLandscape())
        viewModel.pptData.apply {
            // 更新UI
            b.clPptInfo.apply {
                Glide.with(ivCover)
                    .load(thumbUrl)
                    .override(70.dp, 96.dp)
                    .transform(CenterCrop(), RoundedCorners(2.dp))
                    .into(ivCover)
                tvTitle.text = title
                // Page count, then author, falling back to a placeholder when the author is empty;
                // e.g. 24 pages with no author gives the fallback text after "24页｜".
                tvAuthor.text = String.format("%d页｜%s", pageCount, author.ifEmpty { "作者未知" })
                tvSummary.text = summary
                tvTime.setVisibleOrGone(date.isNotEmpty())
                tvTime.text = date
            }
        }

        // When getTypeface returns null, both tabs keep their default typeface.
        val loader = SilentFontLoader.getInstance()
        val fontUrl = "https://cdn.example/fonts/SourceHanSerifCN-Bold.otf"
        val typeface = loader.getTypeface(b.root.context, fontUrl)
        if (typeface != null) {
            b.tvChapter.typeface = typeface
            b.tvCustom.typeface = typeface
        }
        b.rvChapter.run {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(
                ListSpacingDecoration(10.dp)
            )
        }
        b.tvChapter.setOnThrottledClick {
            // Acts only when the list is hidden, that is, while the custom tab is showing. Confirm
            // is enabled unless the adapter reports selectedPosition -1; with no adapter yet the
            // comparison is false, so confirm is enabled.
            if (b.rvChapter.isGone) {
                viewModel.logChooseChapterPage("clickChoose")
                ResourceUtils2.hideSoftInput(b.root)
                selectTab(0)
                b.tvConfirm.isEnabled =
                    !((b.rvChapter.adapter as? PptChapterAdapter)?.selectedPosition == -1)
            }
        }
        // Hiding this tab in landscape means custom ranges can only be entered in portrait.
        b.tvCustom.setVisibleOrGone(!isLandscape())
        b.tvCustom.setOnThrottledClick {
            // Sizes the custom panel to fill the container below the baseline, recomputed on every
            // tap before the visibility check.
            b.flCustom.updateLayoutParams<ViewGroup.LayoutParams> {
                this.height = b.nsvContainer.height - b.sBaseline.top
            }
            if (b.flCustom.isGone) {
                viewModel.logChooseChapterPage("clickCustom")
                selectTab(1)
                // Confirm is always enabled here, because confirmCustomRange validates the range
                // itself.
                b.tvConfirm.isEnabled = true
            }
        }
        b.tvConfirm.background = DrawableBuilder.roundedRect(
            Color.parseColor("#35363B"),
            27.dp,
        )
        b.tvConfirm.setOnThrottledClick {
            // In the chapter tab the selected chapter is already the current one, so confirm just closes.
            if (b.flCustom.isGone) dismiss() else confirmCustomRange()
        }

        b.clCustom.apply {
            flContainer.root.background = DrawableBuilder.roundedRect(
                Color.parseColor("#25262B"),
                10.dp,
            )

            flContainer.etPageStart.background = DrawableBuilder.roundedRect(
                Color.parseColor("#35363B"),
                4.dp,
                Color.parseColor("#1AFFFFFF"),
                1.dp
            )
            flContainer.etPageEnd.background = DrawableBuilder.roundedRect(
                Color.parseColor("#35363B"),
                4.dp,
                Color.parseColor("#1AFFFFFF"),
                1.dp
            )

            // Both fields share the same filter and the same upper-bound clamp.
            flContainer.etPageStart.filters = arrayOf(NumberInputFilter())
            flContainer.etPageEnd.filters = arrayOf(NumberInputFilter())

            // 添加输入过滤逻辑
            flContainer.etPageStart.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // The replace inside clampPageInput triggers this watcher again, but the
                    // second pass sees exactly pageCount and does not replace, so the recursion
                    // stops.
                    clampPageInput(s)
                }
            })
            flContainer.etPageEnd.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    clampPageInput(s)
                }
            })

            tvTotal.text = String.format("全文共%d页。", viewModel.pptData.pageCount)

            // The three lambdas passed to loadHighlight are a loading indicator, the
            // dismissLoading reference and a callback that opens MetaPdfActivity with the value it
            // receives.
            llOrigin.setOnThrottledClick { v ->
                viewModel.loadHighlight(
                    {
                        loadingShow("")
                    },
                    this@PptChapterDialog::dismissLoading,
                    {
                        MetaPdfActivity.start(
                            v.context,
                            it,
                        )
                    }
                )
            }

            // Restores a custom chapter only in portrait, where the custom tab exists. The click
            // is posted so that nsvContainer.height and sBaseline.top are measured before the tab
            // handler uses them.
            if (chapter != null && chapter.custom && !isLandscape()) {
                flContainer.etPageStart.setText(chapter.startPage.toString())
                flContainer.etPageEnd.setText(chapter.endPage.toString())
                b.tvCustom.post {
                    clickCustomTab(b)
                }
            }
        }

        // Each successful emission rebuilds the list from the non-custom chapters; failed
        // emissions leave the current list alone.
        lifecycleScope.launchSafely {
            // 订阅章节数据
            viewModel.chapterRespFlow.collect { data ->
                if (data.isSuc) {
                    data.data?.chapters?.let { chapters ->
                        // 筛选非自定义章节
                        bindChapters(chapters.filter { !it.custom })
                    }
                }
            }
        }

        // 获取章节阅读进度
        lifecycleScope.launchSafely {
            // Snapshots the non-custom chapters once. If the progress request fails, the list
            // bound by the collector stays as it is.
            val chapters = viewModel.chapterRespFlow.currentValue()?.data?.chapters?.filter { !it.custom } ?: return@launchSafely

            val result = ApiClient.getApi().getChapter(
                viewModel.pptData.docId,
                viewModel.pptData.sourceId,
                viewModel.pptData.sourceType
            )

            if (result.isSuc) {
                result.data?.chapters?.forEach {
                    // Ids in the progress response that are not among the non-custom chapters are
                    // skipped. Progress
                    // is written into the same chapter objects held by the current response.
                    chapters.firstOrNull { chapter -> chapter.id == it.id }?.progress = it.progress
                }

                bindChapters(chapters)
            }
        }
    }

    /**
     * Goes through performClick so the restore follows the same throttled handler as a user tap.
     */
    fun clickCustomTab(b: DialogPptChapterBinding) {
        b.tvCustom.performClick()
    }

    /**
     * selectedIdx is -1 when there is no current chapter or its id is not in the list; the label
     * then reads 0 of n. For example, the third of five chapters gives "（3/5）", and the label is
     * hidden for a single chapter.
     */
    fun bindChapters(list: List<PptChapter>) = requireBinding().apply {
        val current = viewModel.chapterFlow.currentValue()
        val selectedIdx = list.indexOfFirst { it.id == current?.id }

        clPptInfo.tvPage.setVisibleOrGone(list.size > 1)
        clPptInfo.tvPage.text = String.format(
            "（%s/%s）",
            selectedIdx + 1,
            list.size
        )

        // A new adapter is created on every call, so the highlight resets to selectedIdx each time
        // the list is bound.
        rvChapter.adapter = PptChapterAdapter(
            selectedIdx,
            10.dp,
            14.dp
        ).apply {
            // Tapping a chapter logs it, makes it current in the view model and closes the dialog,
            // with no confirm step.
            setOnChapterClick {
                viewModel.logChooseChapterPage("clickChapter", it.id, it.startPage, it.endPage)
                viewModel.selectChapter(it)
                this@PptChapterDialog.dismiss()
            }
            setData(list)
        }

        // 将选中的章节滚动到可视区域中部
        rvChapter.post {
            // Finds nothing for index -1 or an item not yet laid out, and then skips scrolling.
            // For example, with the list top at 300, item top at 900 and container height 1000,
            // the offset is 700; offsets of zero or less mean the item is already near the top
            // half.
            rvChapter.layoutManager?.findViewByPosition(selectedIdx)?.let { view ->
                val offset = rvChapter.top + view.top - nsvContainer.height / 2
                if (offset > 0) {
                    nsvContainer.smoothScrollTo(0, offset)
                }
            }
        }
    }

    /**
     * Index 0 is the chapter tab and 1 is the custom tab; it highlights the matching title and
     * shows only the matching panel. Any other index greys both titles and hides both panels.
     */
    fun selectTab(index: Int) = requireBinding().run {
        listOf(tvChapter, tvCustom).forEachIndexed { i, v ->
            v.setTextColor(if (index == i) Color.parseColor("#FFFFFF") else Color.parseColor("#959595"))
        }
        arrayOf(rvChapter, flCustom).forEachIndexed { i, v ->
            v.setVisibleOrGone(index == i)
        }
    }

    fun confirmCustomRange() {
        // Empty or unparseable input becomes 0, which the first check then rejects.
        val start = requireBinding().clCustom.flContainer.etPageStart.text?.toString()?.toIntOrNull() ?: 0
        val end = requireBinding().clCustom.flContainer.etPageEnd.text?.toString()?.toIntOrNull() ?: 0
        if (start == 0 || end == 0 || start > end) {
            viewModel.logChooseChapterPage("clickCustomConfirm", "custom", start, end)
            ToastUtils.show("请输入正确的页码范围")
        } else if (end - start >= 30) {
            viewModel.logChooseChapterPage("clickCustomConfirm", "custom", start, end)
            ToastUtils.show("最多可选30页，已超出")
        } else {
            // Only a range that passes both checks reaches this confirmation; confirming starts
            // the server request and closes this message dialog.
            MessageDialog(requireActivity()).apply {
                setTitle("切换自定义范围？") // 标题
                setTitleColor(ResourceUtils2.getColor(ColorIds.primaryText))
                setMessage("现有讲解将被切换至您划定的页码范围，您确定切换吗？") // 消息内容
                setMessageColor(ResourceUtils2.getColor(AppColors.messageText))
                // 按钮文本颜色
                setConfirmTextColor(ResourceUtils2.getColor(EditorColors.confirmText))
                setCancelTextColor(ResourceUtils2.getColor(ColorIds.primaryText))
                setConfirmBackgroundTint(AppColors.buttonBackground)
                setCancelBackgroundTint(AppColors.buttonBackground)
                setLineColor(AppColors.divider)
                setBackground(ResourceUtils2.getDrawable(DrawableIds.dialogBackground))
                setOnConfirm {
                    customChapter(start, end)
                    it?.dismiss()
                }
                setOnCancel {
                    it?.dismiss()
                }
                show()
            }
        }
    }

    /**
     * Only caps values above the document's page count, e.g. 57 becomes "40" when pageCount is 40.
     * Empty, zero or non-numeric text is left unchanged.
     */
    fun clampPageInput(s: Editable?) {
        s?.let { editable ->
            val text = editable.toString()
            val maxPage = viewModel.pptData.pageCount
            text.toIntOrNull()?.let { page ->
                if (page > maxPage) {
                    editable.replace(0, editable.length, maxPage.toString())
                }
            }
        }
    }

    /**
     * Loading is hidden before the isActive check, so the indicator is cleared even if the scope
     * was cancelled while the request was in flight; after cancellation nothing else runs.
     */
    fun customChapter(start: Int, end: Int) = lifecycleScope.launchSafely {
        loadingShow("")
        val result = viewModel.createCustomChapter(start, end)
        dismissLoading()
        if (!isActive) return@launchSafely

        if (result.isSuc) {
            // A successful result without data ends silently and leaves the dialog open.
            val chapter = result.data ?: return@launchSafely
            viewModel.logChooseChapterPage("clickCustomConfirm", chapter.id, start, end)
            // The new chapter is appended to the current response's own list before being
            // selected. If that list is null, nothing is selected and the dialog stays open.
            viewModel.chapterRespFlow.currentValue()?.data?.chapters?.let { chapters ->
                chapters.add(chapter)
                viewModel.selectChapter(chapter)
                //关闭弹窗
                dismiss()
            }
        } else {
            viewModel.logChooseChapterPage("clickCustomConfirm", "error", start, end)
            // Shows the server's message, or a generic failure text when the message is empty.
            ToastUtils.show(result.errMsg.ifEmpty { "自定义讲解失败，请稍后再试" })
        }
    }
}
