/*
 * Gets LoginViewModel from ViewModelLocator on each call, so it fits wherever a () ->
 * LoginViewModel factory is expected.
 */
package com.dalrarix.main.ui

import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.login.loginview.LoginViewModel

/**
 * Lazy ViewModel provider for LoginViewModel.
 */
internal object LoginViewModelProvider : () -> LoginViewModel {
    override fun invoke(): LoginViewModel =
        ViewModelLocator.provide(LoginViewModel::class.java)

}
