/*
 * Every helper resolves against the application context, read from ViewModelLocator on each use.
 * UI work goes through runOnUiThread, which runs inline on the main thread and otherwise posts to
 * one lazily built main-looper Handler. Most members are alternate names that forward to a single
 * implementation, so changing getColor, getString, dpToPx, copyToClipboard, hideSoftInput or
 * showDialog changes all of their names.
 */
package com.dalrarix.framework.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import java.io.ByteArrayOutputStream

/**
 * App-wide resource, keyboard, clipboard and dialog helpers, working on the application context
 * that DalraRixApplication hands to ViewModelLocator.
 */
object ResourceUtils2 {
    /**
     * A getter, not a stored value, so each call reads ViewModelLocator's current context.
     */
    private val context: Context get() = ViewModelLocator.appContext
    /**
     * Built on first use. It is bound to the main looper, so posted actions run on the UI thread
     * whichever thread posts them.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    fun getColor(@ColorRes id: Int): Int = ContextCompat.getColor(context, id)
    fun color(@ColorRes id: Int): Int = getColor(id)
    fun getColorInt(@ColorRes id: Int): Int = getColor(id)
    fun colorDrawable(@ColorRes id: Int): ColorDrawable = ColorDrawable(getColor(id))

    /**
     * Throws IllegalArgumentException naming the id when ContextCompat returns null, instead of
     * returning a nullable drawable.
     */
    fun getDrawable(@DrawableRes id: Int): Drawable = requireNotNull(ContextCompat.getDrawable(context, id)) { "no drawable $id" }

    fun getString(@StringRes id: Int): String = context.getString(id)
    fun getString(@StringRes id: Int, vararg args: Any?): String = context.getString(id, *args)
    fun formatString(@StringRes id: Int, vararg args: Any?): String = getString(id, *args)
    fun format(@StringRes id: Int, vararg args: Any?): String = getString(id, *args)
    fun getFormattedString(@StringRes id: Int, vararg args: Any?): String = getString(id, *args)

    private val density: Float get() = context.resources.displayMetrics.density
    /**
     * Adds 0.5 before truncating, which rounds positive values to nearest. For example, 10 dp at
     * density 2.75 is 27.5 + 0.5, giving 28 px. A negative value ends up rounded toward zero: -10
     * dp gives -27.5 + 0.5, which is -27.
     */
    fun dpToPx(dp: Number): Int = (dp.toFloat() * density + 0.5f).toInt()
    /**
     * The same rounding the other way: 28 px at density 2.75 is 10.18 + 0.5, giving 10 dp.
     */
    fun pxToDp(px: Number): Int = (px.toFloat() / density + 0.5f).toInt()
    fun dp2px(dp: Number): Int = dpToPx(dp)
    fun dp(dp: Number): Int = dpToPx(dp)

    /** A px length as the CSS px (dp) a web page measures in. */
    fun formatDp(px: Number): Int = pxToDp(px)

    fun post(action: () -> Unit) {
        mainHandler.post(action)
    }

    fun runOnUiThread(action: () -> Unit) {
        // Off the main thread the action is queued and runs later, so callers cannot rely on it
        // having run when this returns.
        if (Looper.myLooper() == Looper.getMainLooper()) action() else post(action)
    }

    fun runOnMainThread(action: () -> Unit) = runOnUiThread(action)

    /** [context] may be any context holder (or null); the clipboard is the system's either way. */
    fun copyToClipboard(context: Any?, text: CharSequence?) {
        // A non-Context argument, such as a Fragment, falls back to the application context. Null
        // text becomes an empty clip.
        val cm = ((context as? Context) ?: this.context).getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("text", text ?: ""))
    }

    fun copyText(context: Any?, text: CharSequence?) = copyToClipboard(context, text)
    fun copy(context: Any?, text: CharSequence?) = copyToClipboard(context, text)

    fun showSoftInput(view: View) {
        // Focus comes first, because the input method shows the keyboard for the focused view.
        view.requestFocus()
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun showKeyboard(view: View) = showSoftInput(view)

    fun hideSoftInput(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The view supplies only its window token, so any view in the same window will do.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun hideKeyboard(view: View) = hideSoftInput(view)
    fun hideSoftKeyboard(view: View) = hideSoftInput(view)

    /** [bitmap] scaled to at most [maxSide] px a side, as JPEG bytes (share thumbnails). */
    fun thumbnailBytes(bitmap: Bitmap, maxSide: Int): ByteArray {
        // Only shrinks, because scale is capped at 1. A 2000×1000 bitmap with maxSide 200 scales
        // by 0.1 to 200×100, and each side stays at least 1 px.
        val scale = minOf(1f, maxSide.toFloat() / maxOf(bitmap.width, bitmap.height))
        val thumb = Bitmap.createScaledBitmap(
            bitmap, maxOf(1, (bitmap.width * scale).toInt()), maxOf(1, (bitmap.height * scale).toInt()), true
        )
        return ByteArrayOutputStream().use { out ->
            thumb.compress(Bitmap.CompressFormat.JPEG, 85, out)
            out.toByteArray()
        }
    }

    /** Offers [text] to other apps through the system share sheet. */
    fun share(context: Context, text: String?) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text.orEmpty())
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws. Null text
        // is sent as an empty string.
        context.startActivity(Intent.createChooser(send, null).apply {
            if (context !is android.app.Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        })
    }

    /**
     * Shows a new [cls] dialog fragment with [args] under [tag] (unless one with that tag is
     * already up) and hands it to [onCreated] before it shows.
     */
    fun <T : DialogFragment> showDialog(
        activity: FragmentActivity, cls: Class<T>, tag: String, args: Bundle?, onCreated: (T) -> Unit = {}
    ): T? {
        val fm = activity.supportFragmentManager
        // Returns null without showing when state is already saved, since a commit then would
        // throw. It also returns null when a fragment with this tag exists, so repeated calls show
        // only one dialog.
        if (fm.isStateSaved || fm.findFragmentByTag(tag) != null) return null
        // Needs a no-argument constructor, or reflection throws. The arguments are set before
        // onCreated, so the setup can read or add to them.
        val dialog = cls.getDeclaredConstructor().newInstance().apply { arguments = args }
        onCreated(dialog)
        // show commits asynchronously, so the returned dialog is not yet attached and its views do
        // not exist yet.
        dialog.show(fm, tag)
        return dialog
    }

    fun <T : DialogFragment> showDialogFragment(
        activity: FragmentActivity, cls: Class<T>, tag: String, args: Bundle?, onCreated: (T) -> Unit = {}
    ): T? = showDialog(activity, cls, tag, args, onCreated)

    fun <T : DialogFragment> showFragmentDialog(
        activity: FragmentActivity, cls: Class<T>, tag: String, args: Bundle?, onCreated: (T) -> Unit = {}
    ): T? = showDialog(activity, cls, tag, args, onCreated)
}

/** The colour value of the colour resource [this]. */
fun @receiver:ColorRes Int.getColor(): Int = ResourceUtils2.getColor(this)
