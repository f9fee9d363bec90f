/*
 * Shows a text message in a centered overlay window and removes it after a given delay. Each
 * show() call removes any message already on screen, sets the text, attaches the reused binding
 * root with the shared layout parameters, and then starts a timed job that calls dismiss(). When
 * the login tip is shown for 5000 ms, part of its text is made into a link to the login screen.
 */
package com.dalrarix.main.ui.floating

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.dalrarix.framework.databinding.WidgetTipsToastBinding
import com.dalrarix.framework.utils.AppContextHolder
import com.dalrarix.framework.utils.ColorUtils
import com.dalrarix.framework.utils.ResourceUtils
import com.dalrarix.main.ColorIds
import coroutine.launchTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import res.StringRes
import com.alibaba.android.arouter.launcher.ARouter as Router

class TipsToastWindow {

    private val context: Context = AppContextHolder.context
    private val windowManager = context.getSystemService(WindowManager::class.java)!!
    private val binding = WidgetTipsToastBinding.inflate(LayoutInflater.from(context))
    private val layoutParams = WindowManager.LayoutParams().apply {
        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
        gravity = Gravity.CENTER
        // From Android O onward the overlay uses TYPE_APPLICATION_OVERLAY, and earlier releases
        // fall back to TYPE_PHONE.
        type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_PHONE
        }
        format = PixelFormat.TRANSLUCENT
        windowAnimations = android.R.style.Animation_Toast
        // Because the window is neither focusable nor touch-modal, key input and touches outside
        // the toast still reach the windows behind it.
        flags =
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
    }
    /**
     * With SupervisorJob, a failing dismiss job does not cancel the scope, so later calls to
     * show() can still launch their own jobs.
     */
    private val scope = CoroutineScope(SupervisorJob())
    private var dismissJob: Job? = null
    /**
     * This flag records whether binding.root is attached, so that show() can remove the view
     * before it adds it again.
     */
    private var showing = false

    fun dismiss() {
        // The pending timer is cancelled first so that it does not call dismiss() again after the
        // view has been removed.
        dismissJob?.cancel()
        windowManager.removeView(binding.root)
        showing = false
    }

    fun show(text: String, delayTime: Long) {
        if (showing) {
            dismiss()
        }
        // The clickable version is used only when the text is the login tip and the delay is
        // exactly 5000 ms; any other pair of values shows plain text.
        if (text == ResourceUtils.getString(StringRes.loginTip) && delayTime == 5000L) {
            val content = ResourceUtils.getString(StringRes.loginTip)
            val builder = SpannableString(content)
            // Both spans cover the two characters from tokenIndex to tokenIndex + 2.
            val tokenIndex = content!!.indexOf("登录")
            builder.setSpan(
                UnderlineSpan(),
                tokenIndex,
                tokenIndex + 2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // The login route opens, and then the toast closes so that it does not stay
                    // over the login screen.
                    Router.getInstance().build("/login/activity/login").navigation()
                    dismiss()
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ColorUtils.getColor(ColorIds.loginLinkColor)
                }
            }, tokenIndex, tokenIndex + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            binding.tipToastTxt.setText(builder)
            // Without LinkMovementMethod, taps on the text would not reach the ClickableSpan.
            binding.tipToastTxt.setMovementMethod(LinkMovementMethod.getInstance())
        } else {
            binding.tipToastTxt.setText(text)
        }
        windowManager.addView(binding.root, layoutParams)
        showing = true
        // For example, show(tip, 5000L) hides the window after five seconds unless it is dismissed
        // or shown again first.
        dismissJob = scope.launchTask {
            delay(delayTime)
            if (isActive) {
                dismiss()
            }
        }
    }
}
