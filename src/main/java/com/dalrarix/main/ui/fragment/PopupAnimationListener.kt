package com.dalrarix.main.ui.fragment

import android.view.animation.Animation
import androidx.appcompat.widget.AppCompatImageView

/**
 * Turns a search tab's arrow for good once its half-turn ends, so the same animation played on
 * the popup's dismiss turns it back.
 */
class PopupAnimationListener(
    private val fragment: SearchInfoFragment,
    private val tabIcon: AppCompatImageView?,
) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
        val icon = tabIcon ?: return
        if (!fragment.isAdded) return
        icon.clearAnimation()
        icon.rotation = (icon.rotation + 180f) % 360f
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }
}
