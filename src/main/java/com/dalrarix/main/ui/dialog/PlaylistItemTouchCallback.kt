package com.dalrarix.main.ui.dialog

import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import api.ApiClient
import com.dalrarix.main.adapter.PptPlaylistAdapter
import com.dalrarix.network.model.SwapPptPlaylistReq
import coroutine.launchSafely

/**
 * Drag-to-reorder for the playlist: rows move up and down only (no swipe), and when a row is
 * dropped somewhere else the server is told to swap the moved item with each item it passed, in turn.
 */
class PlaylistItemTouchCallback(private val adapter: PptPlaylistAdapter) : ItemTouchHelper.Callback() {
    private var startPos = 0
    // The id order when the drag began, so the dropped positions still map to the original ids.
    private var ids: List<String> = emptyList()

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        adapter.moveItem(viewHolder.adapterPosition, target.adapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            startPos = viewHolder.adapterPosition
            viewHolder.itemView.alpha = 0.5f
            ids = adapter.getData().map { it.id }
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        viewHolder.itemView.alpha = 1.0f
        val endPos = viewHolder.adapterPosition
        if (startPos == endPos || startPos !in ids.indices || endPos !in ids.indices) {
            return
        }
        val passed = if (endPos > startPos) startPos + 1..endPos else startPos - 1 downTo endPos
        recyclerView.findViewTreeLifecycleOwner()?.lifecycleScope?.launchSafely {
            for (i in passed) ApiClient.api.swapPptPlaylist(SwapPptPlaylistReq(ids[startPos], ids[i]))
        }
    }
}
