package decoration

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Space of [spacing] px (or [spaceSize]) between the items of a linear list; [orientation] is
 * RecyclerView.HORIZONTAL/VERTICAL, or -1 to follow the layout manager. [withEdge] also spaces before the
 * first and after the last item, [top]/[bottom] add their own space there; [useDivider] draws a hairline
 * in each gap.
 */
open class ListSpacingDecoration(
    spacing: Number = 0,
    private val orientation: Int = -1,
    private val withEdge: Boolean = false,
    private val useDivider: Boolean = false,
    spaceSize: Number = 0,
    top: Number = 0,
    bottom: Number = 0,
) : RecyclerView.ItemDecoration() {
    private val space = maxOf(spacing.toInt(), spaceSize.toInt())
    private val first = top.toInt()
    private val last = bottom.toInt()
    private var showLast = false
    private val paint = Paint().apply { color = 0x1F000000 }

    /** Also puts the gap (and divider) after the last item. */
    fun setShowLast(show: Boolean) {
        showLast = show
    }

    private fun vertical(parent: RecyclerView) = when (orientation) {
        RecyclerView.HORIZONTAL -> false
        RecyclerView.VERTICAL -> true
        else -> (parent.layoutManager as? LinearLayoutManager)?.orientation != RecyclerView.HORIZONTAL
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val count = parent.adapter?.itemCount ?: 0
        val before = if (position == 0) (if (withEdge) space else 0) + first else 0
        val after = if (position < count - 1 || withEdge || showLast) space else 0
        val end = after + if (position == count - 1) last else 0
        if (vertical(parent)) outRect.set(0, before, 0, end) else outRect.set(before, 0, end, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (!useDivider) return
        val vertical = vertical(parent)
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (vertical) {
                val y = child.bottom + space / 2f
                c.drawLine(child.left.toFloat(), y, child.right.toFloat(), y, paint)
            } else {
                val x = child.right + space / 2f
                c.drawLine(x, child.top.toFloat(), x, child.bottom.toFloat(), paint)
            }
        }
    }
}

/** A hairline divider between list items. */
class ListItemDecoration : ListSpacingDecoration(1, useDivider = true)

/**
 * Gaps of [spacing] px (or [spaceDp]) between grid columns and [verticalSpacing] px between rows of a
 * [spanCount]-column grid; [includeEdge] (or an [edgeSpacing]/[edgeDp]) also spaces the outer edges.
 */
class GridSpacingDecoration(
    private val spanCount: Int,
    spacing: Number = 0,
    verticalSpacing: Number? = null,
    includeEdge: Boolean = false,
    edgeSpacing: Number = 0,
    spaceDp: Number = 0,
    edgeDp: Number = 0,
) : RecyclerView.ItemDecoration() {
    private val h = maxOf(spacing.toFloat(), spaceDp.toFloat()).toInt()
    private val v = verticalSpacing?.toInt() ?: h
    private val edge = maxOf(edgeSpacing.toInt(), edgeDp.toInt()).let { if (it > 0) it else if (includeEdge) h else 0 }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val spans = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: spanCount
        val column = position % spans
        // Each column gets the same total width: left of column c is edge + c * (gap - per), its right is per - left.
        val per = (edge * 2 + h * (spans - 1)) / spans
        val left = edge + column * (h - per)
        outRect.left = left
        outRect.right = per - left
        outRect.top = if (position < spans) edge else v
        val rows = ((parent.adapter?.itemCount ?: 0) + spans - 1) / spans
        outRect.bottom = if (edge > 0 && position / spans == rows - 1) edge else 0
    }
}
