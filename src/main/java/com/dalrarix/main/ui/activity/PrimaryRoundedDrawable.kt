/*
 * Holds a lambda that, on each call, resolves the roundedBackground color and asks DrawableBuilder
 * for a rounded GradientDrawable with 20 dp rounding.
 */
package com.dalrarix.main.ui.activity

import android.graphics.drawable.GradientDrawable
import com.dalrarix.framework.ext.dp2px
import com.dalrarix.framework.utils.ResourceUtils2
import drawable.DrawableBuilder
import res.ColorRes

private val PrimaryRoundedDrawable: () -> GradientDrawable = {
    DrawableBuilder.createRoundedDrawable(ResourceUtils2.getColor(ColorRes.roundedBackground), dp2px(20))
}
