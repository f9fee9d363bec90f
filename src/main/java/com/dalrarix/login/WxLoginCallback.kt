package com.dalrarix.login

import com.dalrarix.login.loginview.LoginViewModel
import com.dalrarix.login.thirdparty.wx.WxLogin
import com.dalrarix.network.params.LoginBy
import com.dalrarix.network.params.LoginParams

/**
 * Signs in with the code WeChat gave; the result reaches [LoginViewModel.loginUserFlow]. Without a
 * code (refused or cancelled) the flow gets null, so waiting screens drop their loading state.
 */
class WxLoginCallback(private val viewModel: LoginViewModel) : WxLogin.Callback {
    override fun onAuthCode(code: String?) {
        if (code.isNullOrEmpty()) {
            viewModel.onLoginCancelled()
        } else {
            viewModel.login(LoginParams(LoginBy.dalrarix_app, code = code))
        }
    }
}
