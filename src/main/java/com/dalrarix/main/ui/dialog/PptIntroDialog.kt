/*
 * Shows a dark intro panel for the current PPT. The data comes from a view model looked up by the
 * share id stored in the global PPT state. The panel shows the cover, title, page count, author,
 * date and summary. Tapping the title bar loads highlight data with a loading indicator and then
 * opens the PDF activity with the result.
 */
package com.dalrarix.main.ui.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.common.viewmodel.PptViewModel
import com.dalrarix.framework.base.BaseBindingDialog
import com.dalrarix.framework.ext.dpToPx
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.databinding.DialogPptIntroBinding
import com.dalrarix.main.ui.activity.MetaPdfActivity
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import drawable.DrawableBuilder
import unnamed.WindowStyler
import theme.ThemeManager

class PptIntroDialog : BaseBindingDialog<DialogPptIntroBinding>() {
    /**
     * The default is 42.8% of the screen height, so a 2400 px screen gives 1027 px. It is a var so
     * callers can change it, and getDialogHeight returns whatever value it holds when the base
     * class reads it.
     */
    var initialHeight: Int = (ThemeManager.screenHeight() * 0.428).toInt()
    override fun getDialogHeight(): Int = initialHeight
    /**
     * The lookup runs on first access, in onViewCreated. By then PptGlobalState must already hold
     * the right share id, or a different view model's data is shown.
     */
    private val viewModel by lazy {
        ViewModelLocator.shared.get(PptGlobalState.instance.currentShareId, PptViewModel::class.java)
    }

    override fun onStart() {
        super.onStart()
        // Styling is applied after super.onStart(), when the dialog window exists; if there is no
        // window, nothing is applied.
        dialog?.window?.let { WindowStyler.applyStyle(it, requireContext()) }
    }

    override fun onViewCreated(view: View, saveInstanceState: Bundle?) {
        super.onViewCreated(view, saveInstanceState)
        bindView.root.background = DrawableBuilder.buildShape(Color.parseColor("#15161A"), dpToPx(12), dpToPx(12))
        bindView.flTitle.background = DrawableBuilder.buildShape(Color.parseColor("#25262B"), dpToPx(20), dpToPx(20))
        bindView.flIntro.background = DrawableBuilder.buildShape(
            Color.parseColor("#35363B"),
            bottomLeftRadius = dpToPx(20),
            bottomRightRadius = dpToPx(20)
        )
        bindView.clPptInfo.apply {
            // The cover is requested at 70×96 dp, then centre-cropped, then given 2 dp corners.
            // Cropping comes first so the corners are rounded on the cropped image.
            Glide.with(ivCover).load(viewModel.pptData.thumbUrl).override(dpToPx(70), dpToPx(96))
                .transform(CenterCrop(), RoundedCorners(dpToPx(2))).into(ivCover)
            tvTitle.text = viewModel.pptData.title
            val author = viewModel.pptData.author
            // For example, 12 pages and an empty author give "12页｜作者未知".
            tvAuthor.text = String.format("%d页｜%s", viewModel.pptData.pageCount, author.ifEmpty { "作者未知" })
            // The time row is hidden when the date is empty, so no blank row is left behind.
            tvTime.setVisibleOrGone(viewModel.pptData.date.isNotEmpty())
            tvTime.text = viewModel.pptData.date
        }
        bindView.tvIntro.text = viewModel.pptData.summary
        bindView.flTitle.setOnThrottledClick { v ->
            viewModel.loadHighlight({ showLoading("") }, { dismissLoading() }) {
                MetaPdfActivity.start(v.context, it)
            }
        }
    }
}
