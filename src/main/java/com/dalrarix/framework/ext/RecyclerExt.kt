package com.dalrarix.framework.ext

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/*
 * List defaults: rows change in place without the default item animator (no flicker on
 * notifyItemChanged). The names below are this one setting under the names pages use.
 */
fun RecyclerView.disableItemAnimator() {
    itemAnimator = null
}

fun RecyclerView.applyRecyclerDefaults() = disableItemAnimator()
fun RecyclerView.applyDefaults() = disableItemAnimator()
fun RecyclerView.applyDefaultSettings() = disableItemAnimator()
fun RecyclerView.disableDefaultAnimator() = disableItemAnimator()
fun RecyclerView.closeDefaultAnimator() = disableItemAnimator()
fun RecyclerView.setupRecycler() = disableItemAnimator()
fun RecyclerView.setupList() = disableItemAnimator()
fun RecyclerView.setupRecyclerView() = disableItemAnimator()
@JvmName("setupRecyclerViewOf")
fun setupRecyclerView(recyclerView: RecyclerView) = recyclerView.disableItemAnimator()

/** No over-scroll glow at the ends of the list. */
fun RecyclerView.scrollToEdge() {
    overScrollMode = View.OVER_SCROLL_NEVER
}

/** A list inside a scrolling parent leaves nested scrolling to the parent. */
fun RecyclerView.handleNestedScroll() {
    isNestedScrollingEnabled = false
}

/** Rows laid out left to right whatever the locale. */
fun View.enableStrictLTR() {
    layoutDirection = View.LAYOUT_DIRECTION_LTR
}
