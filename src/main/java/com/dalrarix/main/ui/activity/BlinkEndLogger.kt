/*
 * Logs that the blink animation ended and the TextView is unlocked.
 */
package com.dalrarix.main.ui.activity

import logging.AppLogger

internal object BlinkEndLogger : () -> Unit {
    override fun invoke() {
        AppLogger.log("闪烁动画结束，TextView 已解锁")
    }
}
