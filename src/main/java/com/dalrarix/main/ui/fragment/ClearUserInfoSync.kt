/*
 * Asks the user service provider to clear user info, tagged "searchV2".
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.common.provider.UserServiceProvider

private suspend fun ClearUserInfoSync() {
    UserServiceProvider.clearUserInfo(false, "searchV2")
}
