/*
 * Reacts to a flow of booleans: each true value opens the upgrade dialog on the fragment's
 * activity, and false values are ignored.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.framework.utils.ExpiryChecker
import com.dalrarix.main.ui.dialog.UpgradeAccountDialog
import kotlinx.coroutines.flow.FlowCollector

/** 收到事件时弹出升级账户弹窗 */
class MembershipFlowCollector(private val fragment: SearchInfoFragment) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            val userInfo = UserServiceProvider.getUserInfo()
            val expiryDate = userInfo?.expiryDate ?: ""
            // A missing user or expiry date is passed as an empty string. The resulting flag
            // drives both the dialog and its page action.
            val isMember = ExpiryChecker.isNotExpired(expiryDate)
            val activity = fragment.requireActivity()
            UpgradeAccountDialog(
                activity,
                isMember,
                MembershipPageAction(isMember, fragment)
            ).show()
        }
    }
}
