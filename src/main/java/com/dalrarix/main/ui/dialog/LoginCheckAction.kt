/*
 * When the user is logged in, opens a SearchSession with the drawer shown; otherwise it runs the
 * login check with a callback tied to the same dialog.
 */
package com.dalrarix.main.ui.dialog

import androidx.fragment.app.FragmentActivity
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.login.LoginUtil

class LoginCheckAction(
    private val activity: FragmentActivity,
    private val outer: SendSearchDialog,
) : () -> Unit {

    override fun invoke() {
        if (LoginServiceProvider.isLogin()) {
            SearchSession(activity, showDrawer = true, callback = DialogResultCallback(outer)).show()
        } else {
            val act = activity
            LoginUtil.checkLogin(act, LoginDialogCallback(act, outer))
        }
    }
}
