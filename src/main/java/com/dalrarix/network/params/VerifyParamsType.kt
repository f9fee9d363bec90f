/*
 * Holds the same five constants, in the same order, as VerifyCodeType, but a change to one does
 * not reach the other.
 */
package com.dalrarix.network.params

enum class VerifyParamsType {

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
