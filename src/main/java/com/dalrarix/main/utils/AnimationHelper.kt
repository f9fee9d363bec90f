/*
 * Plays view animations: a curved flight of a temporary icon toward a target that ends with a
 * bounce on the target, and an endless alpha pulse on a badge. flyToTarget converts window
 * coordinates into rootView's space and adds a 24dp ImageView. It moves the icon along a quadratic
 * path while shrinking and fading it, then removes it and bounces the target before the optional
 * callback runs. startBadgePulse and hideBadge use the badge's tag to hold its running
 * ValueAnimator, so either one can cancel an animator the other started.
 */
package com.dalrarix.main.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Path
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.dalrarix.framework.ext.dp

/**
 * 动画助手类
 * 提供各种UI动画效果
 */
object AnimationHelper {

    /**
     * 更新Badge的alpha动画
     */
    private fun updateBadgeAlpha(badgeView: View, animation: ValueAnimator) {
        // Runs on every frame of the pulse animator; the cast holds because that animator is built
        // with ofFloat.
        val alpha = animation.animatedValue as Float
        badgeView.alpha = alpha
    }

    /**
     * 播放弹跳动画
     * 先放大到1.3倍，再恢复原始大小
     */
    private fun playBounceAnimation(view: View) {
        // 1. 先放大到 1.3 倍
        val scaleXUp = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1.3f, 1f).apply {
            // The keyframes 1 → 1.3 → 1 let one 200 ms animator grow the view and shrink it back,
            // so no second phase is needed; the Y animator mirrors this so the scale stays
            // uniform.
            duration = 200
            interpolator = DecelerateInterpolator()
        }
        val scaleYUp = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 1.3f, 1f).apply {
            duration = 200
            interpolator = DecelerateInterpolator()
        }

        // 2. 同时播放放大和缩小的动画
        AnimatorSet().apply {
            playTogether(scaleXUp, scaleYUp)
            start()
        }
    }

    /**
     * 创建飞向目标的动画效果（粒子飞入动画）
     * 
     * @param rootView 根视图，用于添加动画元素
     * @param startView 起始视图（如图标）
     * @param targetView 目标视图（如按钮）
     * @param imageResId 中心图标资源ID
     * @param callback 动画完成后的回调
     */
    fun flyToTarget(
        rootView: ViewGroup,
        startView: View,
        targetView: View,
        imageResId: Int,
        callback: (() -> Unit)? = null
    ) {
        // 获取起始和目标位置
        val startLocation = IntArray(2)
        val targetLocation = IntArray(2)
        
        // Window coordinates are read for all three views so that subtracting rootLocation gives
        // positions in rootView's own coordinate space.
        startView.getLocationInWindow(startLocation)
        targetView.getLocationInWindow(targetLocation)
        
        // 获取根视图的位置
        val rootLocation = IntArray(2)
        rootView.getLocationInWindow(rootLocation)
        
        // 创建中心图标视图
        val centerIcon = ImageView(rootView.context).apply {
            setImageResource(imageResId)
            layoutParams = FrameLayout.LayoutParams(24.dp, 24.dp)
            x = (startLocation[0] - rootLocation[0]).toFloat()
            y = (startLocation[1] - rootLocation[1]).toFloat()
        }
        // The icon belongs to rootView only while the animation runs; onAnimationEnd removes it.
        rootView.addView(centerIcon)
        
        // 计算目标位置（调整到目标图标中心）
        val targetX = (targetLocation[0] - rootLocation[0]).toFloat() + targetView.width / 2f - 12.dp
        val targetY = (targetLocation[1] - rootLocation[1]).toFloat() + targetView.height / 2f - 12.dp
        
        // 使用抛物线路径
        val path = Path().apply {
            moveTo(centerIcon.x, centerIcon.y)
            // Example: start (100, 400) and target (300, 200) give a control point at x 200 and y
            // 200 minus 50dp, which is 50dp above the higher point, so the arc bows upward.
            val controlX = (centerIcon.x + targetX) / 2
            val controlY = minOf(centerIcon.y, targetY) - 50.dp
            quadTo(controlX, controlY, targetX, targetY)
        }
        
        // 主动画：沿路径移动
        val pathAnimator = ObjectAnimator.ofFloat(centerIcon, View.X, View.Y, path).apply {
            duration = 400
            interpolator = AccelerateInterpolator(1.2f)
        }
        
        // 缩放动画
        val scaleXAnimator = ObjectAnimator.ofFloat(centerIcon, View.SCALE_X, 1f, 0.5f).apply {
            duration = 400
        }
        val scaleYAnimator = ObjectAnimator.ofFloat(centerIcon, View.SCALE_Y, 1f, 0.5f).apply {
            duration = 400
        }
        val alphaAnimator = ObjectAnimator.ofFloat(centerIcon, View.ALPHA, 1f, 0.3f).apply {
            duration = 400
        }
        
        // 组合动画
        AnimatorSet().apply {
            playTogether(pathAnimator, scaleXAnimator, scaleYAnimator, alphaAnimator)
            addListener(object : AnimatorListenerAdapter() {
                // The icon is removed first, then the target bounces, and only then does the
                // caller's callback run, so the callback sees the icon already gone.
                override fun onAnimationEnd(animation: Animator) {
                    // 移除中心图标
                    rootView.removeView(centerIcon)
                    
                    // 触发目标按钮的弹跳动画
                    playBounceAnimation(targetView)
                    
                    // 执行回调
                    callback?.invoke()
                }
            })
            start()
        }
    }

    /**
     * 启动Badge呼吸灯动画
     */
    fun startBadgePulse(badgeView: View) {
        // The view is made visible because hideBadge sets it to GONE; an animator from an earlier
        // call is found in the tag and cancelled so two animators never drive alpha at once.
        badgeView.visibility = View.VISIBLE
        badgeView.clearAnimation()
        
        // 停止之前的动画
        val existingAnimator = badgeView.tag as? ValueAnimator
        existingAnimator?.cancel()

        // 创建呼吸灯动画 - fade in and out
        ValueAnimator.ofFloat(1f, 0.3f, 1f).apply {
            duration = 1000
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener { animation -> updateBadgeAlpha(badgeView, animation) }
            badgeView.tag = this
            start()
        }
    }

    /**
     * 隐藏Badge并停止动画
     */
    fun hideBadge(badgeView: View) {
        val animator = badgeView.tag as? ValueAnimator
        animator?.cancel()
        // Cancel leaves alpha wherever the cycle stopped, for example 0.4, so it is reset to 1
        // before the view is hidden.
        badgeView.alpha = 1f
        badgeView.visibility = View.GONE
    }
}
