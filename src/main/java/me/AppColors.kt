package me

import com.dalrarix.R

// The app's colour aliases imported from package `me`: each field holds the R value of the colour its name says.

/** Colours that differ in dark dialogs. */
object AdaptiveColors {
    @JvmField val darkDialogBackground = R.color.darkDialogBackground
}

/** App colours. */
object AppColors {
    @JvmField val darkText = R.color.darkText
    @JvmField val messageText = R.color.messageText
    @JvmField val buttonBackground = R.color.buttonBackground
    @JvmField val divider = R.color.divider
    @JvmField val lineColor = R.color.lineColor
    @JvmField val cardBackground = R.color.cardBackground
    @JvmField val cardBorder = R.color.cardBorder
    @JvmField val imageBackground = R.color.imageBackground
    @JvmField val imageBorder = R.color.imageBorder
}
