/*
 * Logs that the blink animation started and the TextView is locked.
 */
package com.dalrarix.main.ui.activity

import logging.AppLogger

internal object BlinkStartLogger : () -> Unit {
    override fun invoke() {
        AppLogger.log("闪烁动画开始，TextView 已锁定")
    }
}
