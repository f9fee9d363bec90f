/*
 * Flips an icon by half a turn when its animation ends, then sets the fragment's visibleToUser
 * flag. Start and repeat events do nothing.
 */
package com.dalrarix.main.ui.fragment

import android.view.animation.Animation
import androidx.appcompat.widget.AppCompatImageView

/** 动画监听器 */
class RotateAnimationListener(
    private val fragment: SearchInfoFragment,
    private val view: AppCompatImageView?
) : Animation.AnimationListener {

    override fun onAnimationEnd(animation: Animation) {
        // 动画结束后更新图标方向
        if (fragment.isFirstLoad) {
            // This requires a non-null view. With isFirstLoad true, a rotation of 0 becomes 180;
            // with it false, 180 goes back to 0.
            view?.rotation = view?.rotation?.plus(180f)!!
        } else {
            view?.rotation = view?.rotation?.minus(180f)!!
        }
        fragment.visibleToUser = !fragment.isFirstLoad
    }

    override fun onAnimationRepeat(animation: Animation) {

    }

    override fun onAnimationStart(animation: Animation) {

    }

}
