package com.dalrarix.common.utils

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.dalrarix.common.pop.EasyPopup

/** A short tip bubble next to a view, gone after a while or on a tap. */
object TipsPopupHelper {

    /**
     * Shows [text] against [anchor], placed by [yGravity]/[xGravity] (EasyPopup.Y_* / X_*) and moved
     * by [xOff]/[yOff] px; it closes itself after [duration] ms (0: stays until tapped or touched
     * outside). Returns the popup.
     */
    fun showTips(
        anchor: View,
        text: CharSequence,
        yGravity: Int = EasyPopup.Y_BELOW,
        xGravity: Int = EasyPopup.X_CENTER,
        xOff: Int = 0,
        yOff: Int = 0,
        focusable: Boolean = false,
        duration: Long = 3000L,
    ): EasyPopup? {
        if (anchor.windowToken == null) return null
        val context = anchor.context
        val density = context.resources.displayMetrics.density
        val tip = TextView(context).apply {
            this.text = text
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            val h = (12 * density).toInt()
            val v = (8 * density).toInt()
            setPadding(h, v, h, v)
            background = GradientDrawable().apply {
                cornerRadius = 8 * density
                setColor(0xE6333333.toInt())
            }
        }
        val popup = EasyPopup(context).setContentView(tip).setFocusable(focusable)
        tip.setOnClickListener { popup.dismiss() }
        popup.showAtAnchorView(anchor, yGravity, xGravity, xOff, yOff)
        if (duration > 0) anchor.postDelayed({ popup.dismiss() }, duration)
        return popup
    }
}
