/*
 * Keeps the caller's text in fullText. After layout it swaps the shown text for a cut copy ending
 * in "…" and a clickable label. Tapping the label toggles to the whole text with the collapse
 * label, and back. The labelling flag marks the view's own text writes so they leave fullText
 * alone. labelled stops onLayout from cutting the text a second time.
 */
package com.dalrarix.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view that shows at most maxLines lines ending in a tappable expand label; tapped, it shows
 * the whole text ending in the collapse label.
 */
class ExpandableTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    private var expandText: CharSequence = "展开"
    private var collapseText: CharSequence = "收起"
    private var labelColor: Int = currentTextColor
    private var fullText: CharSequence? = null
    /**
     * Zero means the limit has not been read yet. The first onLayout copies maxLines here, and
     * reset and collapsing restore it.
     */
    private var collapsedLines = 0
    private var expanded = false
    private var labelling = false
    private var labelled = false

    fun setExpandText(text: CharSequence) { expandText = text }
    fun setCollapseText(text: CharSequence) { collapseText = text }
    fun setExpandCollapseColor(color: Int) { labelColor = color }

    /** Back to the collapsed state, for reused list rows. */
    fun reset() {
        expanded = false
        if (collapsedLines > 0) maxLines = collapsedLines
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        // Only outside text changes replace fullText and clear labelled; showLabelled's own write
        // is skipped here.
        if (!labelling) {
            fullText = text
            labelled = false
        }
        super.setText(text, type)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val full = fullText ?: return
        val l = layout ?: return
        if (collapsedLines == 0) collapsedLines = maxLines
        // A limit of zero or less, or Int.MAX_VALUE, means no line limit, so nothing is folded.
        if (labelled || labelling || collapsedLines <= 0 || collapsedLines == Int.MAX_VALUE) return
        if (!expanded && l.lineCount > collapsedLines) {
            val end = (l.getLineEnd(collapsedLines - 1) - expandText.length - 2).coerceIn(0, full.length)
            // Posted so the text changes after this layout pass rather than inside it.
            post { showLabelled(SpannableStringBuilder(full.subSequence(0, end)).append("…"), expandText) }
        }
    }

    private fun showLabelled(body: SpannableStringBuilder, label: CharSequence) {
        val start = body.length
        body.append(label)
        body.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                expanded = !expanded
                if (expanded) {
                    maxLines = Int.MAX_VALUE
                    // Collapsing instead assigns fullText as an ordinary text change. That clears
                    // labelled, so the next layout folds the text again.
                    showLabelled(SpannableStringBuilder(fullText ?: ""), collapseText)
                } else {
                    maxLines = collapsedLines
                    text = fullText
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = labelColor
            }
        }, start, body.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Taps reach the ClickableSpan only through LinkMovementMethod.
        movementMethod = LinkMovementMethod.getInstance()
        // The labelling flag brackets this write so the setText override keeps fullText as the
        // unlabelled text.
        labelling = true
        text = body
        labelling = false
        labelled = true
    }
}
