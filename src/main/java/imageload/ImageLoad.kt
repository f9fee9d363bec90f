package imageload

import android.graphics.drawable.Drawable
import android.widget.ImageView
import appstate.ActivityTracker
import com.bumptech.glide.Glide

/** Loads the picture at [url] into this view; [placeholder] shows while loading and when it fails. */
fun ImageView.loadImage(url: String?, placeholder: Drawable? = null) {
    if (ActivityTracker.isInvalid(context)) return
    Glide.with(this).load(url).placeholder(placeholder).error(placeholder).into(this)
}
