/*
 * Holds a lambda that, on each call, resolves the colorIdLoA color and asks DrawableBuilder for a
 * rounded GradientDrawable with 20 dp rounding.
 */
package com.dalrarix.main.ui.activity

import android.graphics.drawable.GradientDrawable
import com.dalrarix.framework.ext.dp2px
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.ColorIds
import drawable.DrawableBuilder

private val AccentRoundedDrawable: () -> GradientDrawable = {
    DrawableBuilder.createRoundedDrawable(ResourceUtils2.getColor(ColorIds.colorIdLoA), dp2px(20))
}
