/*
 * Callback that opens the membership web page in CommonWebViewActivity, with parameters that
 * select the points tab for the Voice2Text scene.
 */
package com.dalrarix.main.ui.activity

import config.AppUrls

private class OpenPointsPageAction(
    private val activity: VoiceAnswerActivity
) : () -> Unit {
    override fun invoke() {
        CommonWebViewActivity.startActivity2(activity, AppUrls.membershipPageUrl() + "&tab=points&disableTab=membership&scene=Voice2Text","")
    }
}
