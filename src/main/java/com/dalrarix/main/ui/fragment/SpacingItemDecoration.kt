/*
 * Item decoration that spaces list items apart vertically by setting only the top offset.
 */
package com.dalrarix.main.ui.fragment

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dalrarix.framework.ext.dp

class SpacingItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Every item but the first gets a top gap
        if (parent.getChildAdapterPosition(view) > 0) {
            // getChildAdapterPosition returns NO_POSITION (-1) for a view that has no adapter
            // position, so such views get no gap either.
            outRect.top = 15.dp()
        }
    }
}
