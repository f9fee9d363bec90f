/*
 * Opens the PDF now if the user is logged in; otherwise it hands a LoadDocumentAction to
 * runAfterLogin.
 */
package com.dalrarix.main.ui.activity

class LoginGateAction(private val activity: MetaPdfActivity) : Function0<Unit> {
    override fun invoke() {
        if (activity.isLoggedIn()) {
            activity.openPdf()
        } else {
            activity.runAfterLogin(LoadDocumentAction(activity))
        }
    }
}
