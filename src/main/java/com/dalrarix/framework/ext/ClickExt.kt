package com.dalrarix.framework.ext

import android.view.View

/*
 * Click listeners that drop repeated taps: a tap is taken only when more than the interval
 * (500 ms unless given) has passed since the last taken tap on the same view. All the names below
 * are the one throttledClickListener under the names the pages use.
 */

/** Top-level form: `setOnThrottledClick(view) { … }`. */
fun setOnThrottledClick(view: View?, interval: Long = 500, block: (View) -> Unit) {
    view?.setOnClickListener(throttledClickListener(interval, block))
}

fun View.setSafeClickListener(block: (View) -> Unit) = this.setOnThrottledClick(500, block)
fun View.setOnClick(block: (View) -> Unit) = this.setOnThrottledClick(500, block)
@JvmName("setOnClickOf")
fun setOnClick(view: View?, block: (View) -> Unit) = setOnThrottledClick(view, 500, block)
fun View.setThrottledClick(block: (View) -> Unit) = this.setOnThrottledClick(500, block)
fun View.setThrottledClickListener(block: (View) -> Unit) = this.setOnThrottledClick(500, block)
fun View.setDelayedClick(block: (View) -> Unit) = this.setOnThrottledClick(500, block)
fun View.setDelayedClickListener(block: (View) -> Unit) = this.setOnThrottledClick(500, block)
fun View.setOnDelayedClick(block: (View) -> Unit) = this.setOnThrottledClick(500, block)
fun View.setClickWithDelay(block: (View) -> Unit) = this.setOnThrottledClick(500, block)
fun View.setOnClickWithDelay(block: (View) -> Unit) = this.setOnThrottledClick(500, block)
fun View.setOnClickWithThrottle(block: (View) -> Unit) = this.setOnThrottledClick(500, block)
fun View.setOnSingleClickListener(block: (View) -> Unit) = this.setOnThrottledClick(500, block)
fun View.setOnSingleClick(block: (View) -> Unit) = this.setOnThrottledClick(500, block)
fun View.setOnSafeClick(block: (View) -> Unit) = this.setOnThrottledClick(500, block)
fun View.setOnTapClick(block: (View) -> Unit) = this.setOnThrottledClick(500, block)
fun View.setOnClickAction(block: (View) -> Unit) = this.setOnThrottledClick(500, block)
fun View.setOnDebouncedClick(block: (View) -> Unit) = this.setOnThrottledClick(500, block)
fun View.setClickListener(block: (View) -> Unit) = this.setOnThrottledClick(500, block)
fun View.clickNoRepeat(block: (View) -> Unit) = this.setOnThrottledClick(500, block)
fun View.throttledClickListener(block: () -> Unit) = this.setOnThrottledClick(500) { block() }
fun View.clickWithInterval(block: (View) -> Unit) = this.setOnThrottledClick(500, block)
fun View.clickWithValidation(block: (View) -> Unit) = this.setOnThrottledClick(500, block)
fun View.onClick(block: (View) -> Unit) = this.setOnThrottledClick(500, block)
fun View.onSingleClick(block: (View) -> Unit) = this.setOnThrottledClick(500, block)
fun View.onThrottledClick(block: (View) -> Unit) = this.setOnThrottledClick(500, block)
fun View.throttleClick(block: (View) -> Unit) = this.setOnThrottledClick(500, block)
fun View.throttledClick(interval: Long = 500, listener: (View) -> Unit) = this.setOnThrottledClick(interval, listener)
fun View.clickWithDebounce(interval: Long = 500, action: (View) -> Unit) = this.setOnThrottledClick(interval, action)
fun View.singleClick(interval: Long = 500, clickAction: (View) -> Unit) = this.setOnThrottledClick(interval, clickAction)
fun View.clickDelay(interval: Long, block: (View) -> Unit) = this.setOnThrottledClick(interval, block)
fun View.clickWithDelay(interval: Long, block: (View) -> Unit) = this.setOnThrottledClick(interval, block)

/** Taps toggle the view's selected state before [block] runs. */
fun View.setOnSelectedClick(block: (View) -> Unit) = this.setOnThrottledClick(500) {
    it.isSelected = !it.isSelected
    block(it)
}

/** Press feedback (shrink and fade) with [block] as the click. */
fun View.setOnPressScaleEffect(block: () -> Unit) = setPressScaleEffect(onClick = block)

/** The debounced click under its Java-style holder: `ViewExt.onDebouncedClick(500L, view) { … }`. */
object ViewExt {
    fun onDebouncedClick(interval: Long, view: View?, block: (View) -> Unit) = setOnThrottledClick(view, interval, block)
}

/** `view.click(500L) { … }`: a click taken at most once per [interval] ms. */
@Suppress("UNCHECKED_CAST")
fun <T : View> T.click(interval: Long, block: (T) -> Unit) = this.setOnThrottledClick(interval) { block(it as T) }

/** Top-level form: `click(view) { … }`. */
@JvmName("clickOf")
fun <T : View> click(view: T, block: (T) -> Unit) = view.click(block)
