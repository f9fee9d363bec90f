package com.dalrarix.framework.utils

import android.os.Handler
import android.os.Looper

/**
 * "Press back again to exit": waitingExit is set by the first press and cleared by resetHandler's
 * message (sent with the wait as delay), so only a second press within the wait exits.
 */
object ExitHelper {
    @JvmField
    var waitingExit = false

    val resetHandler = Handler(Looper.getMainLooper()) {
        waitingExit = false
        true
    }
}
