/*
 * Each constant's name(), e.g. "login_sms", is exactly its identifier, so renaming one changes
 * that string.
 */
package com.dalrarix.network.params

enum class VerifyCodeType {

    /**
     * 登录验证码
     */
    login_sms,

    /**
     * 注册验证码
     */
    signup,

    /**
     * 短信验证码
     */
    sms,

    /**
     * 发送解锁验证码
     */
    unlock,

    /**
     * 修改邮箱
     */
    new_email,

}
