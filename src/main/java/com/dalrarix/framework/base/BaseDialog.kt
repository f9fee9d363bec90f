package com.dalrarix.framework.base

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.activity.ComponentDialog
import androidx.annotation.StyleRes

/**
 * The app's dialog window: a lifecycle-aware dialog (lifecycleScope works on it) that also tells
 * BaseDialog.OnDismissListeners when it closes. Builders (BaseDialogBuilder.Builder and its
 * aliases) make and configure it; the nested holders name the styles, animations and backgrounds
 * they pass to it.
 */
open class BaseDialog(context: Context, @StyleRes themeResId: Int = 0) : ComponentDialog(context, themeResId) {

    private val dismissListeners = mutableListOf<OnDismissListener>()

    init {
        super.setOnDismissListener { notifyDismissed() }
    }

    private var plainDismissListener: android.content.DialogInterface.OnDismissListener? = null

    /** Keeps the BaseDialog listeners working next to a plain one. */
    override fun setOnDismissListener(listener: android.content.DialogInterface.OnDismissListener?) {
        plainDismissListener = listener
    }

    fun addOnDismissListener(listener: OnDismissListener) {
        dismissListeners.add(listener)
    }

    fun removeOnDismissListener(listener: OnDismissListener) {
        dismissListeners.remove(listener)
    }

    protected open fun notifyDismissed() {
        plainDismissListener?.onDismiss(this)
        dismissListeners.toList().forEach { it.onDismiss(this) }
    }

    interface OnDismissListener {
        fun onDismiss(dialog: BaseDialog)
    }

    /** Window animation styles. */
    object AnimStyle {
        const val BOTTOM = android.R.style.Animation_InputMethod
        const val DEFAULT = android.R.style.Animation_Dialog
        const val TOAST = android.R.style.Animation_Toast

        fun bottom() = BOTTOM
        fun slideFromBottom() = BOTTOM
        fun bottomSheetAnim() = BOTTOM
        fun defaultStyle() = DEFAULT
        fun defaultAnimation() = DEFAULT
        fun getDefaultAnimation() = DEFAULT
        fun defaultAnimStyle() = DEFAULT
        fun defaultAnim() = DEFAULT
        fun windowAnimation() = DEFAULT
        fun centerAnim() = DEFAULT
        fun fullScreenAnim() = DEFAULT
    }

    object AnimAction {
        const val ANIM_BOTTOM = AnimStyle.BOTTOM
        const val SCALE = AnimStyle.DEFAULT
        const val defaultAnim = AnimStyle.DEFAULT
        fun defaultAnimations() = AnimStyle.DEFAULT
        fun defaultStyle() = AnimStyle.DEFAULT
    }

    object Animations {
        val bottomAnimation = AnimStyle.BOTTOM
        fun slideUp() = AnimStyle.BOTTOM
        fun bottom() = AnimStyle.BOTTOM
        fun windowAnimations() = AnimStyle.DEFAULT
        fun defaultAnimations() = AnimStyle.DEFAULT
        fun windowAnimationStyle() = AnimStyle.DEFAULT
        fun windowAnimation() = AnimStyle.DEFAULT
        fun pageStyle() = AnimStyle.DEFAULT
    }

    object AnimStyles {
        fun bottom() = AnimStyle.BOTTOM
    }

    object AnimeStyle {
        fun bottom() = AnimStyle.BOTTOM
    }

    object Animation {
        fun style() = AnimStyle.DEFAULT
        fun getStyle() = AnimStyle.DEFAULT
    }

    object AnimationStyle {
        fun defaultAnimation() = AnimStyle.DEFAULT
    }

    object DialogAnimation {
        fun styleRes() = AnimStyle.DEFAULT
    }

    object WindowAnim {
        fun defaultAnimation() = AnimStyle.DEFAULT
    }

    /** Dialog themes (laid over the activity theme). */
    object Style {
        const val DEFAULT = android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar
        fun defaultStyle() = DEFAULT
        fun getDefaultBackground() = Backgrounds.defaultBackground()

        /** A white card with 12dp corners. */
        @get:JvmName("defaultBackgroundDrawable")
        val defaultBackground: Drawable
            get() = roundedWhite(true)
    }

    object DialogStyle {
        fun defaultStyle() = Style.DEFAULT
    }

    /** Window backgrounds, as drawable resources. */
    object Backgrounds {
        fun defaultBackground() = android.R.color.white
        fun getDrawableTopRounded() = android.R.color.white
    }

    object Background {
        fun standard() = android.R.color.white
    }

    object Config {
        /** 16dp, in px. */
        fun horizontalMargin() = (16 * Resources.getSystem().displayMetrics.density).toInt()
    }

    object Size {
        /** 80% of the screen width, in px. */
        fun defaultWidth() = (Resources.getSystem().displayMetrics.widthPixels * 0.8).toInt()
    }

    object DimAmount {
        const val DEFAULT = 0.5f
    }

    /** BaseDialogBuilder.Builder for callers that hold a plain Context. */
    open class Builder<B>(context: Context) : BaseDialogBuilder.Builder<B>(context)

    companion object {
        /** The animation the app's plain dialogs use. */
        val defaultStyle = StyleRef(AnimStyle.DEFAULT)

        fun defaultBackground() = Backgrounds.defaultBackground()
        fun getAnimStyle() = AnimStyle.DEFAULT
        fun getAnimationStyle() = AnimStyle.DEFAULT
        fun defaultAnimations() = AnimStyle.DEFAULT
        fun windowAnimations() = AnimStyle.DEFAULT

        internal fun roundedWhite(allCorners: Boolean): Drawable = GradientDrawable().apply {
            setColor(Color.WHITE)
            val r = 12 * Resources.getSystem().displayMetrics.density
            cornerRadii = if (allCorners) FloatArray(8) { r } else floatArrayOf(r, r, r, r, 0f, 0f, 0f, 0f)
        }
    }

    /** A style resource handed out lazily (`BaseDialog.defaultStyle.create()`). */
    class StyleRef(@StyleRes private val resId: Int) {
        fun create(): Int = resId
    }
}
