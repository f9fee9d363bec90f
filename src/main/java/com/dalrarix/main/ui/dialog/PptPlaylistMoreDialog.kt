/*
 * Shows a bottom sheet of actions for a PPT playlist entry: move out, download, detail, original
 * and share. Each action row calls its optional callback and then dismisses, so a row with a null
 * callback still closes the sheet. The close icon and the cancel text only dismiss. The detail row
 * is hidden when hideDetail is true, and all views are wired once from init.
 */
package com.dalrarix.main.ui.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.main.ColorIds
import com.dalrarix.main.databinding.DialogPptPlaylistMoreBinding
import drawable.DrawableBuilder

/**
 * ## PPT播单-更多操作
 */
class PptPlaylistMoreDialog(
    act: FragmentActivity,
    private val hideDetail: Boolean,
    private val onMoveOut: (() -> Unit)? = null,
    private val onDownload: (() -> Unit)? = null,
    private val onDetail: (() -> Unit)? = null,
    private val onOriginal: (() -> Unit)? = null,
    private val onShare: (() -> Unit)? = null,
) : BaseDialogBuilder.Builder<PptPlaylistMoreDialog>(act) {
    private val binding = DialogPptPlaylistMoreBinding.inflate(LayoutInflater.from(act))

    init {
        setContentView(binding.root)
            .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
            .setGravity(Gravity.BOTTOM)
            .setWindowAnimations(BaseDialog.defaultStyle.create())
        initView()
    }

    private fun initView() = binding.apply {
        // Gives the root a rounded-rectangle background in the sheet background color.
        root.background = DrawableBuilder.roundRect(getColor(ColorIds.sheetBackground), 10.dp, 10.dp)
        // With hideDetail true, the detail row is hidden, so onDetail cannot be reached from the
        // sheet.
        flDetail.setVisibleOrGone(!hideDetail)

        ivClose.setOnThrottledClick { dismiss() }

        flMoveOut.setOnThrottledClick {
            // The callback runs before dismiss, so the caller acts while the sheet is still
            // showing. The other action rows below follow the same order.
            onMoveOut?.invoke()
            dismiss()
        }
        flDownload.setOnThrottledClick {
            onDownload?.invoke()
            dismiss()
        }
        flDetail.setOnThrottledClick {
            onDetail?.invoke()
            dismiss()
        }
        flOriginal.setOnThrottledClick {
            onOriginal?.invoke()
            dismiss()
        }
        flShare.setOnThrottledClick {
            onShare?.invoke()
            dismiss()
        }
        // Cancel closes the sheet without calling any action callback.
        tvCancel.setOnThrottledClick {
            dismiss()
        }
    }
}
