package toast

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.Toast
import appcontext.ContextHelper
import logging.AppLogger

/**
 * The app's toasts (imported as ToastUtils, ToastUtil, ToastHelper, AppContextHolder …): every message is
 * shown through android.widget.Toast on the main thread, replacing the one still on screen.
 */
object ToastUtils {
    private val main = Handler(Looper.getMainLooper())
    private var current: Toast? = null

    val instance: ToastUtils get() = this
    val INSTANCE: ToastUtils get() = this

    val context: Context get() = ContextHelper.context
    val appContext: Context get() = ContextHelper.context

    /** Shows [msg]; [yOffset] (px) lifts it from the bottom, [gravity] 0 keeps the default place. */
    fun show(msg: CharSequence?, yOffset: Int = 0, gravity: Int = 0, duration: Int = Toast.LENGTH_SHORT) {
        if (msg.isNullOrEmpty()) return
        val text = msg.toString()
        val action = Runnable {
            current?.cancel()
            current = Toast.makeText(context, text, duration).apply {
                if (gravity != 0 || yOffset != 0) setGravity(if (gravity != 0) gravity else Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, yOffset)
                show()
            }
        }
        if (Looper.myLooper() == Looper.getMainLooper()) action.run() else main.post(action)
    }

    fun show(gravity: Int, yOffset: Int, msg: CharSequence?) = show(msg, yOffset, gravity)

    fun showToast(msg: CharSequence?, marginBottom: Int = 0) = show(msg, marginBottom)

    fun showShort(msg: CharSequence?, yOffset: Int = 0) = show(msg, yOffset)

    fun showMessage(msg: CharSequence?) = show(msg)

    fun toast(msg: CharSequence?) = show(msg)

    fun showError(msg: CharSequence?) = show(msg)

    fun showCenter(msg: CharSequence?) = show(msg, 0, Gravity.CENTER)

    /** [xOffset] from the centre, [layoutRes] names the custom toast layout (the platform one is used). */
    fun showMiddle(xOffset: Int, layoutRes: Int, msg: CharSequence?) = show(msg, 0, Gravity.CENTER)

    fun showText(duration: Int, msg: CharSequence?) = show(msg, duration = duration)

    fun showRes(resId: Int) = show(context.getString(resId))

    /** The string resource [resId]. */
    fun show(resId: Int) = showRes(resId)

    fun showToast(resId: Int) = showRes(resId)

    fun showMessageRes(resId: Int) = showRes(resId)

    fun cancel() {
        main.post { current?.cancel(); current = null }
    }

    /** Messages posted from anywhere (view models, services) and shown as toasts or a loading hint. */
    object EventBusHelper {
        fun init(app: Application) = ContextHelper.attach(app)

        fun show(msg: CharSequence?) = ToastUtils.show(msg)

        fun showToast(msg: CharSequence?) = ToastUtils.show(msg)

        fun showMessage(msg: CharSequence?) = ToastUtils.show(msg)

        fun post(msg: CharSequence?) = ToastUtils.show(msg)

        fun postMessage(msg: CharSequence?) = ToastUtils.show(msg)

        fun showLoading(msg: CharSequence?) = ToastUtils.show(msg, duration = Toast.LENGTH_LONG)

        fun hideLoading() = ToastUtils.cancel()

    }
}
