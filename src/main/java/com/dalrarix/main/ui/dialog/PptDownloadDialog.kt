/*
 * Bottom-anchored export picker with a PDF row and a PPT row, each shown only when its flag is
 * set. Construction logs a pageIn event and the close button logs pageOut. Choosing a row runs its
 * optional callback and then dismisses without logging pageOut. The VIP badge on the PDF row is
 * shown for non-VIP users.
 */
package com.dalrarix.main.ui.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrInvisible
import com.dalrarix.main.databinding.LayoutPptDownloadBinding
import com.dalrarix.network.event.trackEvent
import theme.ThemeManager

class PptDownloadDialog(
    activity: FragmentActivity,
    private var isVip: Boolean,
    private var showPpt: Boolean,
    private var showPdf: Boolean,
    private var onPdfClick: (() -> Unit)?,
    private var onPptClick: (() -> Unit)?
) : BaseDialogBuilder.Builder<PptDownloadDialog>(activity) {

    private val binding: LayoutPptDownloadBinding =
        LayoutPptDownloadBinding.inflate(LayoutInflater.from(context()))

    init {
        setupViews()
    }

    private fun setupViews() {
        setContentView(binding.root)
        setWidth(ThemeManager.screenWidth())
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
        setStyle(BaseDialog.Style.defaultStyle())
        setGravity(Gravity.BOTTOM)
        setCancelable(true)
        // Fires at construction time from init, before the dialog is shown.
        trackEvent("ExportPage-export_page_click", mapOf("action" to "pageIn"))

        binding.ivPdfVip.setVisibleOrInvisible(!isVip)

        binding.llPdf.setVisibleOrInvisible(showPdf)
        binding.llPdf.setOnThrottledClick{
            onPdfClick?.invoke()
            dismiss()
        }
        binding.llPpt.setVisibleOrInvisible(showPpt)
        binding.llPpt.setOnThrottledClick{
            onPptClick?.invoke()
            dismiss()
        }
        // Only this path logs pageOut; a cancel allowed by setCancelable(true) closes the dialog
        // without it.
        binding.ivClose.setOnThrottledClick{
            trackEvent("ExportPage-export_page_click", mapOf("action" to "pageOut"))
            dismiss()
        }

    }
}
