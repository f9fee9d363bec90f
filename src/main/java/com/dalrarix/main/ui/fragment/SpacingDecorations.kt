package com.dalrarix.main.ui.fragment

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

object SpacingDecorations {
    /**
     * Insets every item by [space] px on the left and right, which narrows a full-width list (the
     * PDF catalogue in landscape).
     */
    class SpacingItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.left = space
            outRect.right = space
        }
    }
}
