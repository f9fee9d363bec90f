/*
 * Forwards each bitmap it receives to the given share dialog, which shows it as an image preview.
 */
package com.dalrarix.main.ui.fragment

import android.graphics.Bitmap
import com.dalrarix.main.ui.dialog.ShareImgSearchResultDialog

class ShowBitmapInDialogAction(
    private val dialog: ShareImgSearchResultDialog
) : (Bitmap) -> Unit {
    override fun invoke(bitmap: Bitmap) {
        dialog.showImagePreview(bitmap)
    }
}
