/*
 * Wraps one PopupWindow that is configured by chained setters and then shown. Each show first runs
 * prepare, which hands the content view to the view listener exactly once for that content view.
 * Setting new content clears that mark, so the listener runs again for the new view.
 * showAtAnchorView measures the content itself and turns the Y_* and X_* choices into
 * showAsDropDown offsets. The context is taken from the first content view when none was given.
 */
package com.dalrarix.common.pop

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes

/**
 * A popup built step by step around a PopupWindow: content, focus, animation, listeners, then
 * shown under a view ([showAsDropDown]) or placed against it ([showAtAnchorView]). Touching outside
 * closes it.
 */
class EasyPopup(private var context: Context? = null) {

    /**
     * The Y_* and X_* values apply to separate axes, so both centre values are 0. Any other number
     * falls to the else branch and adds no offset.
     */
    companion object {
        /** Placement against the anchor, vertically. */
        const val Y_CENTER = 0
        const val Y_ABOVE = 1
        const val Y_BELOW = 2
        const val Y_ALIGN_TOP = 3
        const val Y_ALIGN_BOTTOM = 4

        /** Placement against the anchor, horizontally. */
        const val X_CENTER = 0
        const val X_LEFT = 1
        const val X_RIGHT = 2
        const val X_ALIGN_LEFT = 3
        const val X_ALIGN_RIGHT = 4

        fun create() = EasyPopup()

        fun create(context: Context) = EasyPopup(context)
    }

    /**
     * The window starts at wrap-content size and can be focused. Its transparent background lets
     * only the content view's own background show.
     */
    private val popup = PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
        isOutsideTouchable = true
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
    private var onViewListener: ((View, EasyPopup) -> Unit)? = null
    /**
     * This is false until prepare has handed the current content view to the listener.
     * setContentView sets it back to false.
     */
    private var viewsReady = false

    val isShowing: Boolean get() = popup.isShowing

    fun getPopupWindow(): PopupWindow = popup

    fun getContentView(): View? = popup.contentView

    fun setContentView(view: View, width: Int = ViewGroup.LayoutParams.WRAP_CONTENT, height: Int = ViewGroup.LayoutParams.WRAP_CONTENT) = apply {
        // A context passed to the constructor or to the layout overload is kept. Otherwise the
        // view's context is used.
        if (context == null) context = view.context
        popup.contentView = view
        popup.width = width
        popup.height = height
        viewsReady = false
    }

    fun setContentView(context: Context, @LayoutRes layoutId: Int, width: Int = ViewGroup.LayoutParams.WRAP_CONTENT, height: Int = ViewGroup.LayoutParams.WRAP_CONTENT) = apply {
        this.context = context
        // The layout is inflated with no parent, so the size comes only from width and height, not
        // from the layout's root.
        setContentView(LayoutInflater.from(context).inflate(layoutId, null), width, height)
    }

    fun setWidth(width: Int) = apply { popup.width = width }

    fun setHeight(height: Int) = apply { popup.height = height }

    fun setFocusable(focusable: Boolean) = apply { popup.isFocusable = focusable }

    fun setOutsideTouchable(touchable: Boolean) = apply { popup.isOutsideTouchable = touchable }

    fun setFocusAndOutsideEnable(enable: Boolean) = apply {
        popup.isFocusable = enable
        popup.isOutsideTouchable = enable
    }

    fun setAnimationStyle(@StyleRes style: Int) = apply { popup.animationStyle = style }

    fun setOnDismissListener(listener: () -> Unit) = apply { popup.setOnDismissListener { listener() } }

    /** [listener] gets the content view once, before the first showing (to find and wire its views). */
    fun setOnViewListener(listener: (View, EasyPopup) -> Unit) = apply { onViewListener = listener }

    /** Runs the view listener now rather than at the first showing. */
    fun apply() = prepare()

    fun <T : View> findViewById(id: Int): T? = popup.contentView?.findViewById(id)

    /**
     * When there is no content view, nothing runs and the flag stays false, so the listener still
     * runs once content arrives.
     */
    private fun prepare(): EasyPopup {
        val view = popup.contentView
        if (!viewsReady && view != null) {
            viewsReady = true
            onViewListener?.invoke(view, this)
        }
        return this
    }

    fun showAsDropDown(anchor: View, xOff: Int = 0, yOff: Int = 0) {
        prepare()
        popup.showAsDropDown(anchor, xOff, yOff)
    }

    fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        prepare()
        popup.showAtLocation(parent, gravity, x, y)
    }

    /**
     * Shows the popup placed against [anchor]: [yGravity] one of Y_* (above, below, aligned…),
     * [xGravity] one of X_*, then moved by [x], [y] px.
     */
    fun showAtAnchorView(anchor: View, yGravity: Int, xGravity: Int, x: Int = 0, y: Int = 0) {
        prepare()
        val content = popup.contentView ?: return
        // Offsets are counted from the anchor's bottom-left corner, which is showAsDropDown's
        // origin, so the content's size must be known before showing.
        content.measure(measureSpec(popup.width), measureSpec(popup.height))
        val w = content.measuredWidth
        val h = content.measuredHeight
        // For example, with a 100×40 anchor and 60×30 content, X_CENTER gives (100−60)/2 = 20.
        val offX = when (xGravity) {
            X_LEFT -> -w
            X_RIGHT -> anchor.width
            X_ALIGN_RIGHT -> anchor.width - w
            X_CENTER -> (anchor.width - w) / 2
            else -> 0
        } + x
        // With the same sizes, Y_ABOVE gives −70, so the popup's bottom sits on the anchor's top.
        // Y_CENTER gives −35, which puts both centres 20 px below the anchor's top.
        val offY = when (yGravity) {
            Y_ABOVE -> -(anchor.height + h)
            Y_ALIGN_TOP -> -anchor.height
            Y_ALIGN_BOTTOM -> -h
            Y_CENTER -> -(anchor.height + h) / 2
            else -> 0
        } + y
        // NO_GRAVITY makes the x offset count from the anchor's left edge.
        popup.showAsDropDown(anchor, offX, offY, android.view.Gravity.NO_GRAVITY)
    }

    /**
     * A match-parent size is measured unspecified like wrap-content, so the offsets use the
     * content's natural size.
     */
    private fun measureSpec(size: Int) = when (size) {
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT ->
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        else -> View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
    }

    /**
     * The isShowing check means calling this on a closed popup does nothing.
     */
    fun dismiss() {
        if (popup.isShowing) popup.dismiss()
    }
}
