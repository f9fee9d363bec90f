/*
 * Builds a horizontal strip: a hidden row of action labels, then a toggle icon. expand and
 * collapse flip isExpanded, show or hide the row, rotate the icon and notify the single stored
 * listener. Both setter overloads end up storing an ExpandViewListener; the second adapts the
 * other interface's three methods onto it.
 */
package com.dalrarix.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.dalrarix.R
import com.dalrarix.main.DrawableIds

/**
 * The older floating "+" of the topic file pages (ExpandAnimationV2View is the newer one): a tap
 * on the toggle unfolds the actions (new folder, upload file) beside it; a tap on an action folds
 * them again and reports the action's text as its tag.
 */
class ExpandAnimationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface ExpandViewListener {
        fun onItemClick(tag: String)
        fun onExpand()
        fun onCollapse()
    }

    /** The same events under the names TopicInfoActivity uses. */
    interface OnExpandViewClickListener {
        fun onClick(tagId: String)
        fun onDismiss()
        fun onShow()
    }

    /**
     * Only one listener is held, so setting either kind replaces whatever was set before.
     */
    private var listener: ExpandViewListener? = null
    private val itemsLayout = LinearLayout(context).apply { visibility = GONE }
    private val toggleImage = ImageView(context).apply { setImageResource(DrawableIds.toggleIcon) }

    var isExpanded = false
        private set

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        background = ResourcesCompat.getDrawable(resources, DrawableIds.contentBackground, null)
        val pad = (8 * resources.displayMetrics.density).toInt()
        // The tag later passed to onItemClick is this displayed string, read once from resources
        // when the view is built.
        for (id in intArrayOf(R.string.create_folder, R.string.upload_file)) {
            val text = context.getString(id)
            itemsLayout.addView(TextView(context).apply {
                this.text = text
                setPadding(pad, pad, pad, pad)
                setOnClickListener {
                    // Collapsing runs first, so the listener gets onCollapse (or onDismiss) before
                    // onItemClick, and isExpanded is already false by then.
                    collapse()
                    listener?.onItemClick(text)
                }
            })
        }
        addView(itemsLayout)
        addView(toggleImage)
        toggleImage.setOnClickListener { if (isExpanded) collapse() else expand() }
    }

    fun setOnExpandViewClickListener(listener: ExpandViewListener?) {
        this.listener = listener
    }

    fun setOnExpandViewClickListener(listener: OnExpandViewClickListener) {
        this.listener = object : ExpandViewListener {
            override fun onItemClick(tag: String) = listener.onClick(tag)
            override fun onExpand() = listener.onShow()
            override fun onCollapse() = listener.onDismiss()
        }
    }

    fun expand() {
        // The early return makes a repeat call a no-op, so the listener hears of each state change
        // only once.
        if (isExpanded) return
        isExpanded = true
        itemsLayout.visibility = VISIBLE
        // Animates from wherever the icon's rotation currently is; collapse animates it back to
        // 0°.
        toggleImage.animate().rotation(45f).start()
        listener?.onExpand()
    }

    fun collapse() {
        if (!isExpanded) return
        isExpanded = false
        itemsLayout.visibility = GONE
        toggleImage.animate().rotation(0f).start()
        listener?.onCollapse()
    }
}
