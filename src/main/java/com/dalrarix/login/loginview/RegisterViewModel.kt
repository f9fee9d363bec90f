package com.dalrarix.login.loginview

/** The register screen works on the login view model (register, verify, captcha). */
typealias RegisterViewModel = LoginViewModel
