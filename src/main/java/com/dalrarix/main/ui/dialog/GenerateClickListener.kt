/*
 * Handles the close click of the PPT generation dialog. If the file info section is showing, it
 * opens a confirmation prompt: confirming goes through ExitConfirmListener, and cancelling only
 * closes the prompt. Otherwise it reports 0 to the owner's callback and closes the owner at once.
 */
package com.dalrarix.main.ui.dialog

import android.view.View
import com.dalrarix.common.dialog.MessageDialog
import com.dalrarix.framework.ext.isVisible
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.databinding.DialogGeneratePptBinding
import res.ColorRes
import res.StringRes

/**
 * Close click.
 *
 * If the file info section is visible, asks for confirmation first.
 * Otherwise, notifies callback(0) and dismisses.
 */
internal class GenerateClickListener(
    private val binding: DialogGeneratePptBinding,
    private val owner: GeneratePptInfoDialog,
) : (View) -> Unit {
    override fun invoke(view: View) {
        if (binding.clFileInfo.isVisible) {
            MessageDialog(owner.activity)
                .setTitleRes(StringRes.exitProcessingTitle)
                .setMessage("退出后文件处理将中断，点数无法恢复")
                .setConfirmTextColor(ResourceUtils2.getColor(ColorRes.exitConfirm))
                .setOnConfirm(ExitConfirmListener(owner))
                .setOnCancel(DismissDialogAction)
                .show()
        } else {
            // A null callback is skipped, and the owner is dismissed either way.
            owner.callback?.invoke(0)
            owner.dismissDialog()
        }
    }
}
