package com.dalrarix.view

import android.content.Context
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A text view that shows rendered HTML (lists numbered through ListItemTagHandler), links tappable. */
class HtmlTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {
    fun setHtml(html: String) {
        text = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, null, ListItemTagHandler()).trimEnd('\n')
        movementMethod = LinkMovementMethod.getInstance()
    }
}
