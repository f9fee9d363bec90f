/*
 * A flow collector that opens a CommonWebViewActivity page each time a value is emitted, picking
 * the page from the stored user's expiry date.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.framework.utils.ExpiryChecker
import kotlinx.coroutines.flow.FlowCollector

class MembershipWebCollector(private val activity: TopicChatActivity) : FlowCollector<Boolean> {
    override suspend fun emit(isValid: Boolean) {
        // 会员有效期校验：有效则打开积分充值页，否则打开会员页
        val expiryDate = UserServiceProvider.getUserInfo()?.expiryDate
        // A null user or null expiryDate is passed on as an empty string. The credit top-up page
        // opens only when ExpiryChecker accepts the date; otherwise the membership page opens.
        if (ExpiryChecker.isValidDate(expiryDate ?: "")) {
            CommonWebViewActivity.startActivity2(
                activity,
                url = "https://web.example/h5-search-credit-charge?client=android",
                ""
            )
        } else {
            CommonWebViewActivity.startActivity2(
                activity,
                url = "https://web.example/h5-membership?client=android",
                ""
            )
        }
    }
}
