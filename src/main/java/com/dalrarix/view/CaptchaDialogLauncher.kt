/*
 * Opens the slider captcha dialog only when the given code equals 4004; any other code does
 * nothing.
 */
package com.dalrarix.view

import android.content.Context

object CaptchaDialogLauncher {

    @JvmStatic
    fun showCaptcha(
        context: Context,
        code: Int,
        token: String?,
        onSuccess: () -> Unit
    ) {
        if (code == 4004) {
            SliderCaptchaDialog(context, token,onSuccess).show()
        }
    }
}
