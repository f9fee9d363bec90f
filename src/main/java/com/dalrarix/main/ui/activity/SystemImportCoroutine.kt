/*
 * Imports the current PDF into the knowledge base's root directory as a one-document API request,
 * then acts on the first result. Loading is dismissed once the call returns.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.network.params.KnowledgeBase
import com.dalrarix.network.params.SystemImportDoc
import com.dalrarix.network.params.SystemImportReq
import api.ApiClient
import config.AppUrls
import me.StringResources

internal class SystemImportCoroutine(
    private val topic: KnowledgeBase,
    private val activity: MetaPdfActivity
) {
    suspend fun invokeSuspend() {
        val res = ApiClient.apiService.importSystemFile(
            topic.dirRootId,
            SystemImportReq(
                listOf(
                    SystemImportDoc(
                        activity.pdfProtocol.id,
                        activity.pdfProtocol.title
                    )
                )
            )
        )
        val data = res.data
        activity.dismissLoading()
        // A missing or empty failure message on the first entry, including a null or empty data
        // list, is shown as no data and ends the method.
        if (data?.firstOrNull()?.uploadFailMsg.isNullOrEmpty()) {
            activity.showToast(StringResources.noData)
            return
        }

        // errCode 4002 opens a web page instead of a toast. VIP users get the points tab, and
        // everyone else gets the membership tab.
        if (data?.get(0)?.errCode != 4002) {
            activity.showToast(data?.get(0)?.uploadFailMsg.orEmpty())
        } else {
            if (UserServiceProvider.isVip()) {
                CommonWebViewActivity.startActivity2(activity, "${AppUrls.baseUrl}&tab=points&disableTab=membership", "")
            } else {
                CommonWebViewActivity.startActivity2(activity, "${AppUrls.baseUrl}&tab=membership", "")
            }
        }
    }
}
