/*
 * Ignores the emitted value and picks a dialog from the current user's membership state: a credit
 * dialog for members and an upgrade dialog otherwise.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.framework.utils.ExpiryChecker
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.main.ui.dialog.UpgradeAccountDialog
import com.dalrarix.main.utils.CommonDialogUtils
import kotlinx.coroutines.flow.FlowCollector

class MembershipCollector<T>(private val activity: MetaPdfActivity) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val expiryDate = UserServiceProvider.getUserInfo()?.expiryDate ?: ""
        val isMember = ExpiryChecker.instance.isNotExpired(expiryDate)

        if (isMember) {
            // Shows the stored "usage" count as the credit count, or 0 if it is unset.
            val usage = MmkvStore.instance.get("usage", 0) as Int
            CommonDialogUtils.showCreditDialog(
                activity, creditCount = "$usage",
                onConfirm = OpenPointsAction(activity)
            )
        } else {
            // isMember is always false in this branch, so the action takes its non-member route to
            // the membership tab.
            UpgradeAccountDialog(activity, isMember, OpenMembershipAction(isMember, activity)).show()
        }
    }
}
