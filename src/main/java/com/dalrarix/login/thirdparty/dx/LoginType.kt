package com.dalrarix.login.thirdparty.dx

/** 一键登录的用途: plain sign-in, or a WeChat account registering its phone. */
enum class LoginType {
    LOGIN,
    WX_REGISTER,
}
