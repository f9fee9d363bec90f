/*
 * Supplies the search icon drawable, taken from resources and tinted with the icon tint color on
 * every call.
 */
package com.dalrarix.main.adapter

import android.graphics.drawable.Drawable
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.DrawableIds
import res.ColorRes

internal object SearchIconDrawableProvider : () -> Drawable {
    override fun invoke(): Drawable {
        val drawable = ResourceUtils2.getDrawable(DrawableIds.tintedIcon)
        drawable.setTint(ResourceUtils2.getColor(ColorRes.iconTint))
        return drawable
    }
}
