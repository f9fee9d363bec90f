package logging

import android.util.Log

/**
 * The app's one logger (imported as AppLogger, LogUtils, Logger, Vlog …): everything goes
 * to android.util.Log under [TAG] unless the caller names a tag.
 */
object AppLogger {
    const val TAG = "DalraRix"

    /** Java-style access: `AppLogger.instance.logError(e)`. */
    val instance: AppLogger get() = this

    fun log(msg: Any?, tag: String = TAG) {
        Log.d(tag, msg.toString())
    }

    fun log(msg: Any?, t: Throwable?) = e(msg, t)

    fun d(msg: Any?, tag: String = TAG) = log(msg, tag)

    fun debug(msg: Any?, tag: String = TAG) = log(msg, tag)

    fun logDebug(msg: Any?) = log(msg)

    fun print(msg: Any?) = log(msg)

    fun i(msg: Any?, tag: String = TAG) {
        Log.i(tag, msg.toString())
    }

    fun info(msg: Any?, tag: String = TAG) = i(msg, tag)

    fun logInfo(msg: Any? = "", tag: String = TAG) = i(msg, tag)

    fun logI(msg: Any?) = i(msg)

    fun logWarn(msg: Any?) {
        Log.w(TAG, msg.toString())
    }

    /** Logs [msg] as an error; a Throwable passed as [msg] is logged with its stack trace. */
    fun e(msg: Any?, t: Throwable? = null, tag: String = TAG) {
        if (msg is Throwable && t == null) Log.e(tag, msg.message ?: msg.toString(), msg)
        else Log.e(tag, msg.toString(), t)
    }

    fun error(msg: Any?, t: Throwable? = null, tag: String = TAG) = e(msg, t, tag)

    fun logError(msg: Any?, t: Throwable? = null) = e(msg, t)

    fun logException(t: Throwable?) = e(t)

    fun printException(t: Throwable?) = e(t)

    fun printThrowable(t: Throwable?) = e(t)
}

fun logI(msg: Any?) = AppLogger.i(msg)

fun logW(msg: Any?) = AppLogger.logWarn(msg)

fun logE(msg: Any?, t: Throwable? = null) = AppLogger.e(msg, t)

fun logError(msg: Any?, t: Throwable? = null) = AppLogger.e(msg, t)
