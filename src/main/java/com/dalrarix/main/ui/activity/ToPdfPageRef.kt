/*
 * Function object that takes a PdfProtocol and passes it straight to the activity's toPdfPage on
 * each invoke.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.model.PdfProtocol

internal class ToPdfPageRef(val activity: MetaPptActivity) : (PdfProtocol) -> Unit {
    private fun callToPdfPage(protocol: PdfProtocol) {
        activity.toPdfPage(protocol)
    }

    override fun invoke(protocol: PdfProtocol) {
        callToPdfPage(protocol)
    }
}
