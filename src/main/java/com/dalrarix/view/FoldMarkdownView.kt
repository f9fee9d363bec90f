package com.dalrarix.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat

/**
 * A text view that shows rendered Markdown (HTML) folded to a number of lines; setExpand opens or
 * folds it again. lineCount is the full count of laid-out lines.
 */
class FoldMarkdownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    private var foldLines = Int.MAX_VALUE

    fun setMarkdown(html: String, foldLines: Int) {
        this.foldLines = foldLines
        text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT).trimEnd()
        setExpand(false)
    }

    fun setExpand(expand: Boolean) {
        maxLines = if (expand) Int.MAX_VALUE else foldLines
    }
}
