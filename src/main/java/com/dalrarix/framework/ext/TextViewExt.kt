package com.dalrarix.framework.ext

import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.ViewModelLocator
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.debounce

/** Compound drawables at their intrinsic size (null leaves that side empty). */
fun TextView.setDrawables(left: Drawable?, top: Drawable?, right: Drawable?, bottom: Drawable?) =
    setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)

fun TextView.setDrawable(left: Drawable?, top: Drawable?, right: Drawable?, bottom: Drawable?) = setDrawables(left, top, right, bottom)
fun TextView.setTextDrawables(left: Drawable?, top: Drawable?, right: Drawable?, bottom: Drawable?) = setDrawables(left, top, right, bottom)
fun TextView.setTextViewDrawables(left: Drawable?, top: Drawable?, right: Drawable?, bottom: Drawable?) = setDrawables(left, top, right, bottom)
fun TextView.applyCompoundDrawables(left: Drawable?, top: Drawable?, right: Drawable?, bottom: Drawable?) = setDrawables(left, top, right, bottom)
fun TextView.setDrawableTop(top: Drawable?) = setDrawables(null, top, null, null)

/** Text drawn with a left-to-right gradient of [colors]. */
fun TextView.setGradientText(colors: IntArray) = setGradientTextAuto(colors)

fun ImageView?.setImageTintRes(@ColorRes colorRes: Int) {
    this?.imageTintList = ContextCompat.getColorStateList(context, colorRes)
}

/** Tints with a color resource id or, when [color] names no color resource, with the color itself. */
fun ImageView?.setImageTint(color: Int) {
    val view = this ?: return
    val isColorRes = try {
        view.resources.getResourceTypeName(color) == "color"
    } catch (e: Resources.NotFoundException) {
        false
    }
    view.imageTintList = if (isColorRes) ContextCompat.getColorStateList(view.context, color) else ColorStateList.valueOf(color)
}

@JvmName("setImageTintOf")
fun setImageTint(view: ImageView?, color: Int) = view.setImageTint(color)

/** Inflates this layout resource with the app's inflater. */
fun @receiver:LayoutRes Int.inflate(parent: ViewGroup?): View =
    LayoutInflater.from(parent?.context ?: ViewModelLocator.appContext).inflate(this, parent, false)

/** The text after every change, starting with the current text. */
fun TextView.textChanges(): Flow<CharSequence?> = callbackFlow {
    val watcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            trySend(s)
        }
        override fun afterTextChanged(s: Editable?) {}
    }
    trySend(text)
    addTextChangedListener(watcher)
    awaitClose { removeTextChangedListener(watcher) }
}

/** The text changes, each after [delayMillis] of quiet. */
@OptIn(FlowPreview::class)
fun TextView.setDebouncedTextChange(delayMillis: Long): Flow<CharSequence?> = textChanges().debounce(delayMillis)
fun TextView.setOnTextChangedDelay(delayMillis: Long): Flow<CharSequence?> = setDebouncedTextChange(delayMillis)
fun TextView.setInputThrottle(delayMillis: Long): Flow<CharSequence?> = setDebouncedTextChange(delayMillis)

/** Focus, caret at the end and soft keyboard, after [delay] ms (the window must be up first). */
fun EditText?.showKeyboardDelayed(delay: Long = 200) = requestFocusDelayed(delay, true)
fun EditText?.focusAndShowKeyboardDelayed(delay: Long = 200) = requestFocusDelayed(delay, true)
fun EditText?.requestFocusWithDelay(delay: Long = 200) = requestFocusDelayed(delay, true)

fun View.showKeyboard() {
    requestFocus()
    ResourceUtils2.showSoftInput(this)
}

fun EditText?.hideKeyboardDelayed(delay: Long = 0) = safeHideKeyboardDelayed(delay)

fun EditText.clearFocusAndHideKeyboard() {
    clearFocus()
    hideKeyboard()
}

/** Top-level form: `inflate(layoutId, parent)`. */
@JvmName("inflateOf")
fun inflate(@LayoutRes id: Int, parent: ViewGroup?): View = id.inflate(parent)
