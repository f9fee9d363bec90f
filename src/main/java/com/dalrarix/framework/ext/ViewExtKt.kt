/*
 * Adds Kotlin extension helpers for Android views: click listeners with throttling, double-click
 * detection, sounds and a press-scale touch effect; keyboard and focus handling for EditText;
 * alpha fades and visibility shortcuts; tinting, gradient text and cursor drawables. Throttled and
 * double-click listeners keep their last click time in view tags, so each view carries its own
 * timing state. Loading state lives in two global WeakHashMaps keyed by TextView, and
 * setLoadingState reads savedTexts to restore text. The delayed keyboard helpers post their work
 * through the view, so it runs later on the main thread, after the view may have changed.
 */
package com.dalrarix.framework.ext

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.RawRes
import com.dalrarix.framework.R
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.SoundPlayer
import java.util.WeakHashMap

/**
 * Loading flag per TextView; weak keys let entries drop once a TextView is no longer strongly
 * referenced.
 */
val loadingStates = WeakHashMap<TextView, Boolean>()
/**
 * Text to put back when loading ends; setLoadingState reads and then removes each entry.
 */
val savedTexts = WeakHashMap<TextView, CharSequence>()

/**
 * The action's return value is the listener's result, so true marks the long press as consumed.
 */
fun View.setOnLongClickWithAction(action: (View) -> Boolean) {
    setOnLongClickListener { v ->
        action.invoke(v)
    }
}


/**
 * View 点击防抖
 *
 * @param interval 防抖时间间隔（毫秒）
 * @param block 点击回调
 */
fun View.setOnThrottledClick(interval: Long = 500, block: (View) -> Unit) {
    setOnClickListener(throttledClickListener(interval, block))
}


/**
 * 点击时播放音效（带防抖）
 */
fun View.setOnClickWithSound(@RawRes soundResId: Int = R.raw.click_sound, interval: Long = 500, block: (View) -> Unit) {
    // The sound plays only when the throttle lets the click through, and always before block.
    setOnClickListener(throttledClickListener(interval) { view ->
        SoundPlayer.instance.play2(soundResId)
        block(view)
    })
}

/**
 * 双击事件
 *
 * @param interval 双击间隔时间（毫秒）
 * @param onDoubleClick 双击回调
 */
fun View.setOnDoubleClick(interval: Long = 500, onDoubleClick: (View) -> Unit) {
    setOnClickListener { v ->
        val currentTime = System.currentTimeMillis()
        // A missing tag reads as 0, so the first click never counts as a double click.
        val lastClick = v.getTag(R.id.view_double_click_time) as? Long ?: 0L

        if (currentTime - lastClick < interval) {
            onDoubleClick.invoke(v)
        }
        // The time is stored on every click, so a third quick click pairs with the second: clicks
        // at 1000, 1300 and 1600 with interval 500 fire twice.
        v.setTag(R.id.view_double_click_time, currentTime)
    }
}
/**
 * 隐藏软键盘
 */
fun View.hideKeyboard() {
    try {
        val imm =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as? android.view.inputmethod.InputMethodManager
        val windowToken = windowToken
        // isActive(this) limits hiding to the case where the input method is serving this view.
        if (imm != null && windowToken != null && imm.isActive(this)) {
            imm.hideSoftInputFromWindow(windowToken, 0)
        }
    } catch (e: Exception) {
        android.util.Log.w("KeyboardUtils", "Error hiding keyboard: ${e.message}")
    }
}

/**
 * 设置文字颜色渐变
 */
fun TextView.setGradientTextAuto(colors: IntArray) {
    post {
        // The gradient runs from x=0 to the measured text width; CLAMP repeats the edge colors
        // past either end.
        val shader = LinearGradient(
            0f, 0f, paint.measureText(text?.toString()), 0f,
            colors, null, Shader.TileMode.CLAMP
        )
        paint.shader = shader
        invalidate()
    }
}

/**
 * 设置加载状态
 */
fun TextView.showLoading() {
    setLoadingState(true)
}

fun TextView.hideLoading() {
    // 恢复原始文本
    setLoadingState(false)
}

/**
 * 记录加载状态，结束加载时恢复保存的文本
 */
fun TextView.setLoadingState(isLoading: Boolean) {
    loadingStates[this] = isLoading
    if (!isLoading) {
        // Restores text only if some was saved; removing it means a second hideLoading changes
        // nothing.
        savedTexts[this]?.let {
            text = it
            savedTexts.remove(this)
        }
    }
}

fun EditText?.requestFocusDelayed(delay: Long = 100, selectAll: Boolean = true) {
    this?.let {
        it.postDelayed({
            it.requestFocus()
            ResourceUtils2.showSoftInput(it)
            if (selectAll) {
                // When selectAll is true the cursor is placed after the last character rather than
                // selecting text.
                it.setSelection(it.text.length) // 光标放到末尾
            }
        }, delay)
    }
}

fun EditText?.clearFocusDelayed(delay: Long = 0) {
    this?.let {
        it.postDelayed({
            it.clearFocus()
            ResourceUtils2.hideSoftInput(it)
        }, delay)
    }
}

/**
 * 安全地延迟隐藏键盘
 */
fun EditText?.safeHideKeyboardDelayed(delay: Long = 0) {
    this?.let { editText ->
        editText.postDelayed({
            try {
                // 检查View是否已分离或不可见
                if (!editText.isAttachedToWindow || editText.visibility != View.VISIBLE) {
                    // Returns from the posted lambda only.
                    return@postDelayed
                }

                // 隐藏键盘 (while the edit text still has focus, so hideKeyboard sees it active)
                editText.hideKeyboard()

                // 清除焦点
                if (editText.hasFocus()) {
                    editText.clearFocus()
                }

            } catch (ignore: Exception) {
                android.util.Log.w("KeyboardUtils", "Failed to hide keyboard safely: ${ignore.message}")
            }
        }, delay)
    }
}

fun ImageView?.setTintColorRes(@ColorRes colorRes: Int?): ImageView? {
    // A null colorRes yields a null color, which clears the tint; the receiver is returned for
    // chaining.
    return setTint(colorRes?.let { this?.context?.getColor(it) })
}

fun ImageView?.setTint(color: Int?): ImageView? {
    this?.imageTintList = color?.let { ColorStateList.valueOf(it) }
    return this
}

@Suppress("UNCHECKED_CAST")
fun <T : View> T.click(block: (T) -> Unit) {
    // The listener receives the view it was set on, which is the receiver of type T, so the cast
    // holds.
    setOnClickListener { block(it as T) }
}

/**
 * 设置光标样式，低版本通过反射设置
 */
fun setCursorDrawable(editText: EditText?, color: Drawable?) {
    if (editText == null) return

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // Android 10+ 官方 API
        editText.setTextCursorDrawable(color)
    } else {
        try {
            // Below Android 10 the cursor drawable is written through reflection into TextView's
            // mEditor field.
            val fEditor = TextView::class.java.getDeclaredField("mEditor")
            fEditor.isAccessible = true
            val editor = fEditor.get(editText)

            val fCursorDrawable = editor.javaClass
                .getDeclaredField("mCursorDrawable")
            fCursorDrawable.isAccessible = true
            // Both entries get the same drawable; any reflection failure is printed and leaves the
            // cursor as it was.
            fCursorDrawable.set(editor, arrayOf(color, color))
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
}

// 常用的View显示/隐藏扩展
fun View?.show() { this?.visibility = View.VISIBLE }

fun View.fadeIn(duration: Long) {
    // Visibility is set when the animation starts, so the view fades in from alpha 0.
    ObjectAnimator.ofFloat(this, "alpha", 0f, 1f).apply {
        this.duration = duration
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                this@fadeIn.visibility = View.VISIBLE
            }
        })
        start()
    }
}

fun View.fadeOut(duration: Long) {
    ObjectAnimator.ofFloat(this, "alpha", 1f, 0f).apply {
        this.duration = duration
        addListener(object : AnimatorListenerAdapter() {
            // Animator also calls onAnimationEnd after a cancel, so a cancelled fade still hides
            // the view.
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                this@fadeOut.visibility = View.GONE
                // Alpha is reset to 1 so a later show() displays the view fully opaque.
                this@fadeOut.alpha = 1f
            }
        })
        start()
    }
}
fun View.fadeOutInvisible(duration: Long) {
    ObjectAnimator.ofFloat(this, "alpha", 1f, 0f).apply {
        this.duration = duration
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                this@fadeOutInvisible.visibility = View.INVISIBLE
                this@fadeOutInvisible.alpha = 1f
            }
        })
        start()
    }
}

fun View?.gone() { this?.visibility = View.GONE }
fun View?.invisible() { this?.visibility = View.INVISIBLE }
/**
 * Only hides; a false condition leaves visibility unchanged.
 */
fun View?.goneIf(condition: Boolean) { if (condition) gone() }
/**
 * A null view reads as not visible.
 */
val View?.isVisible: Boolean get() = this?.visibility == View.VISIBLE
/**
 * The JvmName avoids a JVM signature clash with the getter of the isVisible property.
 */
@JvmName("isVisibleNow") fun View?.isVisible(): Boolean = isVisible
val View?.isGone: Boolean get() = this?.visibility == View.GONE

fun View?.setVisibleOrGone(visible: Boolean) {
    this?.visibility = if (visible) View.VISIBLE else View.GONE
}

fun View?.setVisibleOrInvisible(visible: Boolean) {
    this?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

// 滤重点击事件
fun throttledClickListener(interval: Long, block: (View) -> Unit): View.OnClickListener {
    return View.OnClickListener { v ->
        val currentTime = SystemClock.uptimeMillis()
        val lastClickTime = v.getTag(R.id.view_click_time) as? Long ?: 0L
        // Uses uptime, not wall-clock time; the tag is set only when block runs, so ignored clicks
        // do not extend the window. With interval 500, clicks at 10000, 10300 and 10501 run, skip
        // and run; a click exactly 500 later is skipped.
        if ((currentTime - lastClickTime) > interval) {
            v.setTag(R.id.view_click_time, currentTime)
            block.invoke(v)
        }
    }
}

@SuppressLint("ClickableViewAccessibility")
fun View.setPressScaleEffect(
    pressScale: Float = 0.9f,   // 按下时视图缩放比例
    pressAlpha: Float = 0.7f,   // 按下时视图透明度
    duration: Long = 80L,       // 动画时长（按下/抬起都用它）
    onClick: (() -> Unit)? = null // 点击回调（抬起且移动距离小于 10px 时触发）
) {
    // Clickable, so the view's own touch handling takes ACTION_DOWN and the rest of the gesture,
    // with the release animation and onClick, is delivered here.
    isClickable = true
    setOnTouchListener(object : View.OnTouchListener {
        // Down position in raw screen coordinates, kept per listener instance.
        private var downX = 0f
        private var downY = 0f

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY
                    v.animate().scaleX(pressScale).scaleY(pressScale).alpha(pressAlpha)
                        .setDuration(duration).setInterpolator(DecelerateInterpolator()).start()
                }

                // ACTION_CANCEL restores scale and alpha but never triggers onClick.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    v.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(duration)
                        .setInterpolator(DecelerateInterpolator()).start()

                    // Both axes must move under 10px: down at (100,200) and up at (105,209)
                    // clicks, while up at (110,200) does not.
                    val isInside = Math.abs(event.rawX - downX) < 10 && Math.abs(event.rawY - downY) < 10
                    if (event.action == MotionEvent.ACTION_UP && isInside) {
                        onClick?.invoke() // 点击（不注册 setOnClickListener）
                    }
                }
            }
            // 返回 false 让事件继续传递给父容器 (ScrollView/RecyclerView)
            return false
        }
    })
}

fun TextView.startAnimatorWithCallbacks(
    animator: ValueAnimator,
    onAnimationStart: (() -> Unit)? = null,
    onAnimationEnd: (() -> Unit)? = null
) {
    // Runs synchronously before the animator starts, not from the animator's own start callback.
    onAnimationStart?.let { it() }

    animator.addListener(object : android.animation.AnimatorListenerAdapter() {
        override fun onAnimationCancel(animation: android.animation.Animator) {
        }

        // Animator also calls this after a cancel, so onAnimationEnd runs even though the cancel
        // handler is empty.
        override fun onAnimationEnd(animation: android.animation.Animator) {
            onAnimationEnd?.let { it() }
        }
    })
    animator.start()
}
