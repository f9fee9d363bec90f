/*
 * When invoked, opens PdfInfoDialog through ResourceUtils2.showDialogFragment under the tag
 * "PdfCatalogDialog", with the activity's pdfProtocol passed as a serializable argument under the
 * key "data".
 */
package com.dalrarix.main.ui.activity

import android.os.Bundle
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.ui.dialog.PdfInfoDialog

class CatalogAction(private val activity: MetaPdfActivity) : Function0<Unit> {
    override fun invoke() {
        ResourceUtils2.showDialogFragment(
            activity,
            PdfInfoDialog::class.java,
            "PdfCatalogDialog",
            Bundle().apply {
                putSerializable("data", activity.pdfProtocol)
                putString("file_size", activity.fileName)
            }
        )
    }
}
