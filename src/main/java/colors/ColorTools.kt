package colors

import androidx.core.graphics.ColorUtils

object ColorTools {
    /** [color] with its alpha replaced by [alpha] (0–255). */
    fun withAlpha(color: Int, alpha: Int): Int = ColorUtils.setAlphaComponent(color, alpha)
}
