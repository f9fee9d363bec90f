package com.dalrarix.view

/** The slider captcha's states: waiting, being dragged, verified, failed. */
enum class CaptchaState { INIT, START, SUCCESS, ERROR }
