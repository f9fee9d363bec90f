/*
 * Login result callback that runs the captured block only when login succeeded and doAfterLogin is
 * true; the user argument is never read.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.model.User

/**
 * 登录结果监听器: (result, user) -> {}, 捕获 doAfterLogin、block
 */
internal class AfterLoginAction(
    private val doAfterLogin: Boolean,
    private val block: () -> Unit
) : (Boolean, User?) -> Unit {

    override fun invoke(result: Boolean, user: User?) {
        if (result && doAfterLogin) {
            block.invoke()
        }
    }
}
