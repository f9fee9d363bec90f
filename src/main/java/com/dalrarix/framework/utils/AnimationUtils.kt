/*
 * Drives short scale and rotation animations on icon views through ObjectAnimator and AnimatorSet,
 * and also applies a gradient text shader and a short haptic pulse. Tap animations are tracked per
 * view in a weak map. Each new tap cancels that view's earlier set before it builds a new one, and
 * the set's end listener removes its own entry and resets rotation to zero. playTapAnimation calls
 * vibrateShort only when the activated flag is set. The bounce and pulse methods start their
 * animators directly and do not touch the map.
 */
package com.dalrarix.framework.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import java.util.WeakHashMap

object AnimationUtils {
    /**
     * Maps each icon to the set its latest tap started. Weak keys let a detached view be collected
     * without anyone clearing the entry.
     */
    private val tapAnimators = WeakHashMap<View, AnimatorSet>()
    /**
     * 递归禁用裁剪，避免动画被限制在父容器内
     * @param view 需要禁用裁剪的视图
     * @param depth 递归深度，防止过度递归
     */
    fun disableClipping(view: View, depth: Int) {
        // Walks up one parent per level. A depth of 2 clears clipping on the parent and the
        // grandparent, and the walk stops early at a null parent or at one that is not a
        // ViewGroup.
        if (depth <= 0) return

        when (val parent = view.parent) {
            is ViewGroup -> {
                // Both flags are cleared so that a child scaled past its bounds, such as the 1.3x
                // and 1.35x scales below, can draw outside this parent and its padding.
                parent.clipChildren = false
                parent.clipToPadding = false
                disableClipping(parent, depth - 1)
            }
        }
    }

    /**
     * 播放弹跳动画
     * @param v 要执行动画的图标视图
     * @param onComplete 动画结束回调
     */
    fun playBounce(v: AppCompatImageView, onComplete: () -> Unit) {
        // Runs three stages back to back, 1.7 s in total (600 + 800 + 300 ms). Each animator gives
        // only an end value, so every stage reads its starting scale from the view when it begins,
        // and a bounce started mid-animation continues from the current scale.
        val animatorSet = AnimatorSet()

        // 缩小动画
        val scaleDown = AnimatorSet()
        val scaleDownX = ObjectAnimator.ofFloat(v, "scaleX", 0.8f)
        val scaleDownY = ObjectAnimator.ofFloat(v, "scaleY", 0.8f)
        scaleDown.playTogether(scaleDownX, scaleDownY)
        scaleDown.duration = 600

        // 放大动画
        val scaleUp = AnimatorSet()
        val scaleUpX = ObjectAnimator.ofFloat(v, "scaleX", 1.3f)
        val scaleUpY = ObjectAnimator.ofFloat(v, "scaleY", 1.3f)
        scaleUp.playTogether(scaleUpX, scaleUpY)
        scaleUp.duration = 800
        // A tension of 2.0 makes the scale pass beyond 1.3 before it settles on 1.3.
        scaleUp.interpolator = OvershootInterpolator(2.0f)

        // 恢复动画
        val bounceBack = AnimatorSet()
        val bounceX = ObjectAnimator.ofFloat(v, "scaleX", 1.0f)
        val bounceY = ObjectAnimator.ofFloat(v, "scaleY", 1.0f)
        bounceBack.playTogether(bounceX, bounceY)
        bounceBack.duration = 300

        // 按顺序执行动画
        animatorSet.playSequentially(scaleDown, scaleUp, bounceBack)
        // onComplete runs from onAnimationEnd, which Android also calls after a cancel, so the
        // callback fires on both paths.
        animatorSet.addListener(AnimatorEndListener(onComplete))
        animatorSet.start()
    }

    /**
     * 添加点击动画效果 - 精致震动效果
     * @param iconView 要执行动画的图标视图
     * @param gradientView 渐变背景视图（可为null）
     * @param isActivated 是否处于激活状态
     */
    fun playTapAnimation(
        iconView: View,
        gradientView: View?,
        isActivated: Boolean
    ) {
        // 取消可能正在进行的动画
        iconView.animate().cancel()
        // The set from an earlier tap on this icon is cancelled too, so only one drives it.
        tapAnimators.remove(iconView)?.cancel()
        // Only work started through animate() is cancelled here. The gradient's earlier
        // ObjectAnimators belong to the tap set that was cancelled above.
        gradientView?.animate()?.cancel()

        // 触发系统触感反馈
        if (isActivated) {
            // Haptics fire before the animation starts, and only in the activated state.
            vibrateShort(iconView)
        }

        // 短促弹性压缩 + 倾斜动画
        val bounceAnimatorSet = AnimatorSet()

        // 第一阶段：快速缩小（微压缩）
        val shrinkX = ObjectAnimator.ofFloat(iconView, "scaleX", 1f, 0.65f)
        // Every stage names both of its ends, so each tap snaps to scale 1 and runs 1 → 0.65 →
        // 1.35 → 1, wherever an earlier tap left the view.
        val shrinkY = ObjectAnimator.ofFloat(iconView, "scaleY", 1f, 0.65f)
        val shrinkSet = AnimatorSet()
        shrinkSet.playTogether(shrinkX, shrinkY)
        shrinkSet.duration = 60
        shrinkSet.interpolator = DecelerateInterpolator()

        // 第二阶段：弹性释放 + 倾斜
        val bounceX = ObjectAnimator.ofFloat(iconView, "scaleX", 0.65f, 1.35f)
        val bounceY = ObjectAnimator.ofFloat(iconView, "scaleY", 0.65f, 1.35f)
        val bounceSet = AnimatorSet()
        bounceSet.playTogether(bounceX, bounceY)
        bounceSet.duration = 180
        bounceSet.interpolator = OvershootInterpolator(3.5f)

        // 倾斜动画（晃动）
        val wiggle = ObjectAnimator.ofFloat(iconView, "rotation",
            0f, -10f, 10f, -10f, 10f, -5f, 5f, 0f)
        // The eight rotation keyframes are spread evenly over 320 ms, about 46 ms per step, and
        // the swing narrows from ±10° to ±5° before ending at 0.
        wiggle.duration = 320

        // 第三阶段：回弹到正常
        val settleX = ObjectAnimator.ofFloat(iconView, "scaleX", 1.35f, 1f)
        val settleY = ObjectAnimator.ofFloat(iconView, "scaleY", 1.35f, 1f)
        val settleSet = AnimatorSet()
        settleSet.playTogether(settleX, settleY)
        settleSet.duration = 150
        settleSet.interpolator = OvershootInterpolator(1.5f)

        // 组合压缩+弹性+倾斜
        val phase1 = AnimatorSet()
        phase1.playTogether(bounceSet, wiggle)

        // Timeline: shrink runs 0–60 ms. Bounce (180 ms) and wiggle (320 ms) then run together
        // until 380 ms, because phase1 ends with its longer child. Settle runs 380–530 ms.
        bounceAnimatorSet.play(shrinkSet).before(phase1)
        bounceAnimatorSet.play(phase1).before(settleSet)

        // 渐变背景同步动画
        gradientView?.let {
            val gradientScaleX = ObjectAnimator.ofFloat(it, "scaleX", 1f, 1.3f, 1f)
            val gradientScaleY = ObjectAnimator.ofFloat(it, "scaleY", 1f, 1.3f, 1f)
            val gradientSet = AnimatorSet()
            gradientSet.playTogether(gradientScaleX, gradientScaleY)
            gradientSet.duration = 300
            gradientSet.startDelay = 80
            gradientSet.interpolator = OvershootInterpolator(2f)
            // This is hooked after shrinkSet, not phase1, so with its 80 ms delay it runs 140–440
            // ms. It overlaps the bounce and the wiggle and ends before the settle does.
            bounceAnimatorSet.play(gradientSet).after(shrinkSet)
        }

        // 动画结束后恢复状态
        bounceAnimatorSet.addListener(ResetRotationListener(iconView))
        // The set is stored before start so that a tap during this run finds and cancels it. That
        // cancel still reaches ResetRotationListener, so rotation returns to 0.
        tapAnimators[iconView] = bounceAnimatorSet
        bounceAnimatorSet.start()
    }

    /**
     * 播放脉冲动画（微动）
     * @param iconView 要执行动画的图标视图
     */
    fun playPulseAnimation(iconView: View) {
        // Only work started through animate() is cancelled. The ObjectAnimators below are not
        // stored in tapAnimators.
        iconView.animate().cancel()

        // 轻微的弹跳效果
        val pulseX = ObjectAnimator.ofFloat(iconView, "scaleX", 1f, 0.85f, 1f)
        pulseX.duration = 200
        pulseX.interpolator = AccelerateDecelerateInterpolator()
        pulseX.start()

        // Started on its own rather than in a set. Since the duration and interpolator match
        // pulseX, both axes stay in step and dip to 0.85 at 100 ms.
        val pulseY = ObjectAnimator.ofFloat(iconView, "scaleY", 1f, 0.85f, 1f)
        pulseY.duration = 200
        pulseY.interpolator = AccelerateDecelerateInterpolator()
        pulseY.start()
    }


    /**
     * 应用文本渐变效果
     * @param textView 要应用渐变效果的文本视图
     */
    fun applyGradientText(textView: TextView) {
        val colorList = listOf(
            0xFF9358F7.toInt(),
            0xFF7B78F2.toInt(),
            0xFF6197EE.toInt(),
            0xFF45B5E9.toInt(),
            0xFF10D7E2.toInt()
        )

        // These stops pair one-to-one with the five colours. Beyond 0.97 of the width the last
        // colour holds, and CLAMP repeats the edge colours outside the 0..width span.
        val positions = listOf(0f, 0.26f, 0.49f, 0.75f, 0.97f)

        // The gradient spans x from 0 to the width the view has at call time. If the view is later
        // resized, the old span stays until this method is called again.
        val gradient = LinearGradient(
            0f, 0f, textView.width.toFloat(), 0f,
            colorList.toIntArray(), positions.toFloatArray(), Shader.TileMode.CLAMP
        )

        // A shader on the paint takes precedence over the text colour when drawing, and invalidate
        // makes the view redraw with it.
        textView.paint.shader = gradient
        textView.invalidate()
    }

    /**
     * 触发系统触感反馈（跨设备兼容）
     * @param v 用于执行触感反馈的视图
     */
    fun vibrateShort(v: View) {
        // 先使用系统触感反馈API，忽略全局设置
        v.performHapticFeedback(
            HapticFeedbackConstants.LONG_PRESS,
            HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
        )

        // 再使用原生振动器API
        try {
            // The vibrator call below runs whatever performHapticFeedback did, adding a 25 ms
            // one-shot at default amplitude. Any exception it throws is swallowed.
            val context = v.context
            // The SDK level picks the API: VibratorManager from 31, VibrationEffect from 26, and
            // the plain millisecond vibrate below that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Android 12+ (API 31+)
                val vibratorManager = context.getSystemService(VibratorManager::class.java)
                vibratorManager?.defaultVibrator?.vibrate(
                    VibrationEffect.createOneShot(25, VibrationEffect.DEFAULT_AMPLITUDE)
                )
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android 8.0+ (API 26+)
                val vibrator = context.getSystemService(Vibrator::class.java)
                vibrator?.vibrate(
                    VibrationEffect.createOneShot(25, VibrationEffect.DEFAULT_AMPLITUDE)
                )
            } else {
                // API < 26
                @Suppress("DEPRECATION")
                val vibrator = context.getSystemService(Vibrator::class.java)
                vibrator?.vibrate(25)
            }
        } catch (e: Exception) {
            // 静默处理异常，不影响动画
        }
    }

    /**
     * 动画结束监听器
     * @param onAnimationEnd 动画结束回调
     */
    private class AnimatorEndListener(private val onAnimationEnd: () -> Unit) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            onAnimationEnd()
        }
    }

    /**
     * 重置旋转监听器
     * @param iconView 要重置旋转的图标视图
     */
    private class ResetRotationListener(private val iconView: View) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            // The identity check skips removal when a newer tap has already replaced the entry, so
            // only the set that is still current clears itself.
            if (tapAnimators[iconView] === animation) tapAnimators.remove(iconView)
            iconView.rotation = 0f
        }
    }
}
