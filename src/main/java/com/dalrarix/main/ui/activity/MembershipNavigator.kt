/*
 * Finishes the given activity, then starts the web view activity on the user center URL with the
 * membership tab parameter appended and an empty third argument.
 */
package com.dalrarix.main.ui.activity

import androidx.fragment.app.FragmentActivity
import config.AppUrls

/**
 * 关闭当前页后打开会员中心 H5。
 */
internal class MembershipNavigator(
    private val activity: FragmentActivity,
) : () -> Unit {

    override fun invoke() {
        activity.finish()
        CommonWebViewActivity.start(
            activity,
            AppUrls.userCenterUrl() + "&tab=membership",
            "",
        )
    }
}
