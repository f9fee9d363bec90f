/*
 * Moves a reference item into the chosen knowledge base topic through the main view model and
 * reacts to the result. A failed call shows its error message, or fixed text when that message is
 * empty. A success that reports an upload failure either opens the VIP center page or shows that
 * message. Only a full success rebinds the reference item.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.main.ui.activity.CommonWebViewActivity
import com.dalrarix.network.params.KnowledgeBase
import com.dalrarix.network.params.SearchParams
import toast.ToastUtils
import config.AppUrls

suspend fun SearchInfoFragment.TopicAddCoroutine(it: KnowledgeBase,curReferenceItem:SearchParams.ReferenceItem){
    val response = mainViewModel.movePaperToTopic(it.asTopicSimple(), curReferenceItem)
    if (!response.isSuc){
        val errMsg = response.errMsg
        ToastUtils.show(errMsg.ifEmpty { "加入专题失败，请稍后再试" })
        return
    }
    val uploadFailMsg = response.data?.uploadFailMsg
    if (!uploadFailMsg.isNullOrEmpty()){
        // 上传失败
        val errCode = response.data?.errCode

        // For errCode 4002, VIP users get the points tab with membership disabled, and other users
        // get the membership tab.
        if (errCode == 4002){
            if (UserServiceProvider.isVip()){
                CommonWebViewActivity.startActivity2(
                    requireActivity(), "${AppUrls.vipCenterUrl()}&tab=points&disableTab=membership", "")
            }else{
                CommonWebViewActivity.startActivity2(
                    requireActivity(), "${AppUrls.vipCenterUrl()}&tab=membership", "")
            }
        }else{
            showToast(response.data?.uploadFailMsg.orEmpty())
        }
        // Returning here keeps the item from being rebound after an upload failure.
        return
    }

    bindReferenceItem(curReferenceItem)
}
