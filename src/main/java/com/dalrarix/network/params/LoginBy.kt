package com.dalrarix.network.params

/**
 * Constant names are lowercase; renaming one changes its name() string.
 */
enum class LoginBy{
    //短信验证码
    sms,
    //账号
    account,
    //App口令
    dalrarix_app
}
