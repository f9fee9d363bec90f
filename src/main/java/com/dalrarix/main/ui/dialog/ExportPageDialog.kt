/*
 * Builds a bottom-anchored, cancelable export dialog from an inflated layout and configures it
 * once at construction. Flags and a callback's presence decide which rows are visible. Each row's
 * click runs one optional callback and then dismisses the dialog. Constructing the dialog and
 * pressing cancel each send a tracking event, with the action pageIn or pageOut.
 */
package com.dalrarix.main.ui.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.show
import com.dalrarix.main.databinding.LayoutDownloadBinding
import com.dalrarix.network.event.trackEvent
import theme.ThemeManager

//导出弹窗
class ExportPageDialog(
    activity: FragmentActivity,
    private var editMode: Boolean = false,
    private var showAllFormats: Boolean = false,
    private var onEditClick: (() -> Unit)? = null,
    private var onHtmlClick: (() -> Unit)? = null,
    private var onPdfClick: (() -> Unit)? = null,
    private var onQuoteClick: (() -> Unit)? = null,
    private var onWordClick: (() -> Unit)? = null
) : BaseDialogBuilder.Builder<ExportPageDialog>(activity) {
    /**
     * Property initializers and init run in declaration order, so binding already exists when
     * setupViews runs.
     */
    private val binding = LayoutDownloadBinding.inflate(LayoutInflater.from(context))

    init {
        setupViews()
    }

    private fun setupViews() {
        val view = binding.root
        setContentView(view)
        setBackgroundColor(ThemeManager.getDialogBackgroundColor())
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT)
        setAnimation(BaseDialog.AnimStyle.getDefaultAnimation())
        setGravity(Gravity.BOTTOM)//基于底部弹出
        setCancelable(true)//是否可以被用户取消
        trackEvent("ExportPage-export_page_click", mapOf("action" to "pageIn"))
        // Exactly one of the edit row and the title ends up visible.
        if(editMode){
            binding.llEdit.show()
            binding.tvTitle.gone()
        } else {
            binding.llEdit.gone()
            binding.tvTitle.show()
        }

        // When the flag is false nothing is touched, so the layout's default visibility applies.
        if(showAllFormats){
            binding.tvWord.gone()
            binding.tvPdf.gone()
            binding.tvHtml.show()
        }
        // The quote row is shown only when onWordClick is non-null; otherwise it keeps its layout
        // default.
        if(onWordClick!=null){
            binding.llQuote.show()
        }


        // A null callback is skipped, but the dialog is still dismissed, so the row then only
        // closes the dialog.
        binding.llQuote.setOnThrottledClick {
            onWordClick?.invoke()
            dismiss()
        }
        binding.tvWord.setOnThrottledClick {
            onHtmlClick?.invoke()
            dismiss()
        }
        binding.tvPdf.setOnThrottledClick {
            onEditClick?.invoke()
            dismiss()
        }
        binding.tvHtml.setOnThrottledClick {
            onQuoteClick?.invoke()
            dismiss()
        }
        binding.llEdit.setOnThrottledClick {
            onPdfClick?.invoke()
            dismiss()
        }
        // Closing by back press or outside touch does not run this listener, so no pageOut event
        // is sent in those cases.
        binding.tvCancel.setOnThrottledClick {
            trackEvent("ExportPage-export_page_click", mapOf("action" to "pageOut"))
            dismiss()
        }
    }
}
