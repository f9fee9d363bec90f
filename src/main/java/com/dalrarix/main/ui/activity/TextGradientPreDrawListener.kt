/*
 * One-shot pre-draw listener that paints a TextView's text with a diagonal gradient sized to the
 * measured text.
 */
package com.dalrarix.main.ui.activity

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.ViewTreeObserver
import android.widget.TextView

class TextGradientPreDrawListener(private val textView: TextView) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        // Removing itself first means the shader is built once instead of on every pre-draw pass.
        textView.viewTreeObserver.removeOnPreDrawListener(this)

        // The gradient runs from the origin to the measured text width and the text size; null
        // positions spread the five colors evenly, and CLAMP holds the end colors beyond.
        val width = textView.paint.measureText(textView.text.toString())
        val height = textView.textSize
        textView.paint.shader = LinearGradient(
            0f, 0f, width, height,
            intArrayOf(
                Color.parseColor("#9358F7"),
                Color.parseColor("#7B78F2"),
                Color.parseColor("#6197EE"),
                Color.parseColor("#45B5E9"),
                Color.parseColor("#10D7E2")
            ),
            null,
            Shader.TileMode.CLAMP
        )
        textView.invalidate()

        // Returning true lets the current draw go ahead with the new shader.
        return true
    }
}
