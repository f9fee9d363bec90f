/*
 * Gives the visibility helpers many extra names. The vararg forms run the single-view extensions
 * on each argument in turn. Every Boolean form forwards to setVisibleOrGone or
 * setVisibleOrInvisible, so differently named calls behave the same.
 */
package com.dalrarix.framework.ext

import android.view.View

/** Top-level forms: `show(a, b)`, `gone(a)`, `invisible(a)`. */
fun show(vararg views: View?) = views.forEach { it.show() }
/**
 * Null entries are passed on to the nullable-receiver extension, not skipped.
 */
fun gone(vararg views: View?) = views.forEach { it.gone() }
fun invisible(vararg views: View?) = views.forEach { it.invisible() }

fun View?.visible() = this.show()
fun View?.hide() = this.gone()

fun View?.setVisible(visible: Boolean) = this.setVisibleOrGone(visible)
fun View?.visibleIf(visible: Boolean) = this.setVisibleOrGone(visible)
fun View?.visibleOrGone(visible: Boolean) = this.setVisibleOrGone(visible)
fun View?.visibleWhen(visible: Boolean) = this.setVisibleOrGone(visible)
fun View?.showIf(visible: Boolean) = this.setVisibleOrGone(visible)

/** `setGone(view, true)` hides the view, false shows it. */
fun setGone(view: View?, gone: Boolean) = view.setVisibleOrGone(!gone)

/**
 * A null view is ignored by the safe call.
 */
fun View?.enableIf(enabled: Boolean) {
    this?.isEnabled = enabled
}

/**
 * A null view gives false, and isViewGone on null is false too, so both can be false at once. An
 * INVISIBLE view is also neither.
 */
fun View?.isViewVisible(): Boolean = this?.visibility == View.VISIBLE
fun View?.isViewGone(): Boolean = this?.visibility == View.GONE

/** Top-level forms: `setVisibleOrGone(view, visible)`, `setVisibleOrInvisible(view, visible)`. */
fun setVisibleOrGone(view: View?, visible: Boolean) = view.setVisibleOrGone(visible)
fun setVisibleOrInvisible(view: View?, visible: Boolean) = view.setVisibleOrInvisible(visible)
