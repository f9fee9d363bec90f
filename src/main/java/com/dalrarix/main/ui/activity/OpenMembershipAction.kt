/*
 * Opens CommonWebViewActivity on AppUrls.membershipUrl() plus a suffix chosen by isMember, with an
 * empty second argument. Members get "&tab=points&disableTab=membership" and everyone else gets
 * "&tab=membership".
 */
package com.dalrarix.main.ui.activity

import config.AppUrls

class OpenMembershipAction(private val isMember: Boolean, private val activity: MetaPdfActivity) : Function0<Unit> {
    override fun invoke() {
        if (isMember) {
            // 已是会员，跳转到积分页面
            CommonWebViewActivity.startActivity2(
                activity,
                AppUrls.membershipUrl() + "&tab=points&disableTab=membership",
                ""
            )
        } else {
            // 非会员，跳转到会员升级页面
            CommonWebViewActivity.startActivity2(
                activity,
                AppUrls.membershipUrl() + "&tab=membership",
                ""
            )
        }
    }
}
