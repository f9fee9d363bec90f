/*
 * Callback that opens the WeChat mini program through the activity.
 */
package com.dalrarix.main.ui.activity

internal class UpLoadFormWxRef(
    private val activity: BookGroupActivity,
) : () -> Unit {
    override fun invoke() {
        activity.openWeChatMiniProgram()
    }
}
