/*
 * Click handler for the search layout that hides the soft keyboard from the edit text first and
 * then starts CameraActivity from the dialog's activity.
 */
package com.dalrarix.main.ui.dialog

import android.view.View
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.databinding.LayoutSendSearchBinding
import com.dalrarix.main.ui.activity.CameraActivity

internal class CameraClickListener(
    private val binding: LayoutSendSearchBinding,
    private val dialog: SendSearchDialog
) : (View) -> Unit {
    override fun invoke(v: View) {
        ResourceUtils2.hideKeyboard(binding.editText)
        CameraActivity.Companion.start(dialog.activity)
    }
}
