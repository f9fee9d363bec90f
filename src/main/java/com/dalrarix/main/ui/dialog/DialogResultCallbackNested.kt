/*
 * Same behaviour as DialogResultCallback: any result re-queries search templates and shows the
 * input keyboard after a 200 ms delay.
 */
package com.dalrarix.main.ui.dialog

import com.dalrarix.framework.ext.showKeyboardDelayed

internal class DialogResultCallbackNested(private val dialog: SendSearchDialog) : (String, String) -> Unit {
    override fun invoke(title: String, content: String) {
        dialog.appViewModel.querySearchTemplate()
        dialog.binding.editText.showKeyboardDelayed(200)
    }
}
