package unnamed

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/**
 * The window look of the lecture player's dialogs: a transparent window over the dark player with light
 * bar icons, and, in landscape, the system bars kept hidden (they show briefly on a swipe) as the
 * player itself does.
 */
fun Window.applyStyle(context: Context) {
    setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    val controller = WindowCompat.getInsetsController(this, decorView)
    controller.isAppearanceLightStatusBars = false
    controller.isAppearanceLightNavigationBars = false
    if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        controller.hide(WindowInsetsCompat.Type.systemBars())
    }
}

object WindowStyler {
    fun applyStyle(window: Window, context: Context) = window.applyStyle(context)
    fun applyWindowStyle(window: Window, context: Context) = window.applyStyle(context)
    fun style(window: Window, context: Context) = window.applyStyle(context)
    fun styleWindow(window: Window, context: Context) = window.applyStyle(context)
    fun apply(window: Window, context: Context) = window.applyStyle(context)
}
