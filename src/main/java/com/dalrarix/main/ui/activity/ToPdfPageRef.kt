package com.dalrarix.main.ui.activity

import com.dalrarix.network.model.PdfProtocol

/**
 * Function object that passes each PdfProtocol on to activity.toPdfPage.
 */
internal class ToPdfPageRef(val activity: MetaPptActivity) : (PdfProtocol) -> Unit {
    private fun callToPdfPage(p1: PdfProtocol) {
        activity.toPdfPage(p1)
    }

    override fun invoke(p1: PdfProtocol) {
        callToPdfPage(p1)
    }
}
