/*
 * Requests a share link for a data item's interactive page. Only when the returned data is
 * non-empty does it store the link and wire up the right-side share and export buttons. Export
 * requires login first. It then either shows the progress of an export task already pending in the
 * app view model, or starts a PPT export, asking the user to confirm the cost unless the current
 * chapter's PPT is already marked.
 */
package com.dalrarix.main.ui.activity

import api.ApiClient
import com.dalrarix.common.dialog.MessageDialog
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.framework.ext.extractChapter
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.login.LoginUtil
import com.dalrarix.main.ui.dialog.PptExportProgressDialog
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.interceptor.ClientInfoUtils
import com.dalrarix.network.params.SearchParams
import res.ColorRes
import res.StringRes
import res.StringRes as StringResources

/**
 * 生成互动页分享链接的协程
 * 成功后显示右侧按钮并设置分享与导出的点击事件
 *
 * @param dataId 数据ID
 * @param id 分享ID
 */
suspend fun CommonWebViewActivity.interactiveDataCoroutine(dataId: String, id: String) {
    val map = ClientInfoUtils.buildEncryptedPayload()
    // For example, dataId "42" gives /search/<sessionId>/interactive?dataId=42, which is sent as
    // the path of the page to share.
    val htmlPath = "/search/$sessionId/interactive?dataId=$dataId"
    val params = SearchParams.CommonShareParams(path = htmlPath)
    val res = ApiClient.api.shareHtmlReport(map, id.toString(), params)
    // A null or empty result leaves the right-side buttons hidden and hasGenerated unchanged.
    if (!res.data.isNullOrEmpty()) {
        generatedText = "https://share.example/s/${res.data}"
        hasGenerated = true
        mBinding.llRightLayer.show()
        // The export icon is shown only when type is 2 and is gone otherwise.
        mBinding.iconExport.setVisibleOrGone(type == 2)

        mBinding.iconShare.setOnThrottledClick {
            shareCurrentPage()
        }

        mBinding.iconExport.setOnThrottledClick {
            // When the user is logged out, the click only starts the login check. On success it
            // clicks export again, so the whole flow reruns with the user logged in.
            if (!LoginServiceProvider.isLogin()){
                LoginUtil.checkLogin(this) { success, user ->
                    if (success) {
                        mBinding.iconExport.performClick()
                    }
                }
                return@setOnThrottledClick
            }
            val pptSession = currentPptSession()
            if (pptSession != null) {
                // Falls back to 0 when the upgrade config or its extra param is missing; the
                // amount fills in the cost message of the confirmation dialog.
                val exportAmount = getAppViewModel().upgradeConfig?.extraParam?.exportPPTAmount ?: 0
                trackEvent("PPT-exportClick", mapOf("type" to "PPT"))
                mViewModel.stopCurrentVoice()
                val pendingExportTask = getAppViewModel().pptExportTask
                // If an export task is already pending, its progress dialog is shown instead of
                // starting a new export.
                if (pendingExportTask == null) {
                    val currentChapter = mViewModel.chapterFlow.extractChapter()
                    // 已标记的PPT直接导出，否则先弹出确认框
                    val isChecked: Boolean? = mViewModel.pageAnswerMap[currentChapter?.pptId]
                    // A null result, from no current chapter or no entry for its pptId, counts as
                    // unmarked and shows the confirmation dialog.
                    if (isChecked == true) {
                        generatePpt()
                    } else {
                        MessageDialog(this)
                            .setTitle(ResourceUtils2.getString(StringResources.pptExportTitle))
                            .setMessage(ResourceUtils2.getString(StringRes.exportCostMessage, exportAmount))
                            .setConfirmTextColor(ResourceUtils2.getColor(ColorRes.confirmColor))
                            .setOnConfirm{ dialog->
                                generatePpt()
                                trackEvent("PPT-exportAlertClick", mapOf("pass" to true))
                                dialog?.dismiss()
                            }
                            .setOnCancel { dialog->
                                trackEvent("PPT-exportAlertClick", mapOf("pass" to false))
                                dialog?.dismiss()
                            }.show()
                    }
                } else {
                    PptExportProgressDialog(
                        pendingExportTask.pptId,
                        pendingExportTask.key,
                        pendingExportTask.thumbUrl,
                        exportType = 1
                    )
                        .show(supportFragmentManager, "showExportProgressDialog")
                }
            }
        }
    }
}
