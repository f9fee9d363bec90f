/*
 * A callback that opens the PDF through activity.openPdf when invoked.
 */
package com.dalrarix.main.ui.activity

class LoadDocumentAction(private val activity: MetaPdfActivity) : Function0<Unit> {
    override fun invoke() {
        activity.openPdf()
    }
}
