package com.dalrarix.main.ui.activity

import toast.ToastUtils
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.framework.ext.latestValue
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.ui.dialog.PptExportProgressDialog
import com.dalrarix.network.params.PptGenerateReq
import config.AppUrls
import api.ApiClient
import res.StringRes

/**
 * Every exit path dismisses the loading indicator, whether the request throws, succeeds or returns
 * an error.
 */
internal suspend fun exportPptCoroutine(req: PptGenerateReq, activity: CommonWebViewActivity) {
    val pptxRes = try {
        ApiClient.getApi().generatePptx(req)
    } catch (e: Throwable) {
        activity.dismissLoading()
        ToastUtils.show(ResourceUtils2.getString(StringRes.ppt_export_failed))
        // A thrown request shows a generic failure toast and stops here, so pptxRes is never read.
        return
    }

    when {
        pptxRes.isSuc() -> {
            val chapterName = latestValue(activity.mViewModel.chapterFlow)?.name ?: "PPT"
            // A missing pptId or task key falls back to an empty string. The chapter name falls
            // back to "PPT".
            val progressInfo = activity.appViewModel.getOrStartPptExportTask(
                latestValue(activity.mViewModel.chapterFlow)?.pptId ?: "",
                pptxRes.data ?: "", activity.mViewModel.pptData.thumbUrl, chapterName
            )
            activity.dismissLoading()
            PptExportProgressDialog(
                progressInfo.pptId, progressInfo.key, progressInfo.thumbUrl, progressInfo.chapterName, type = 1
            )
                .show(activity.supportFragmentManager, "showExportProgressDialog")
        }

        else -> {
            activity.dismissLoading()
            // Error 4002 opens the member page instead of a toast. VIP users land on the points
            // tab with membership disabled, others on the membership tab.
            if (pptxRes.errCode == 4002) {
                if (UserServiceProvider.isVip())
                    CommonWebViewActivity.startActivity2(
                        activity, AppUrls.memberPageUrl() + "&tab=points&disableTab=membership", ""
                    )
                else
                    CommonWebViewActivity.startActivity2(activity, AppUrls.memberPageUrl() + "&tab=membership", "")
            } else ToastUtils.show(pptxRes.errMsg)
        }
    }
}
