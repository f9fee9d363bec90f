/*
 * Keeps adapters in registration order with a visibility flag and mirrors the visible ones into a
 * ConcatAdapter: showing inserts an adapter at the number of visible entries registered before it,
 * and hiding removes it. Adapters must be registered with addAdapter first, since calls for
 * unregistered adapters change nothing. When one adapter is registered twice, find returns its
 * first entry.
 */
package com.dalrarix.main.adapter

import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * ConcatAdapterManager，负责管理一个 ConcatAdapter，
 * 并动态地增删其中登记的适配器（Header/Footer）。
 */
class ConcatAdapterManager(private val concatAdapter: ConcatAdapter) {
    private val adapters = mutableListOf<AdapterEntry>()

    data class AdapterEntry(
        val adapter: RecyclerView.Adapter<*>,
        var isVisible: Boolean,
    )

    /**
     * 计算指定适配器在 concatAdapter 内部的位置偏移量。
     */
    private fun getAdapterOffset(entry: AdapterEntry): Int {
        // For example, A visible, B hidden and C visible gives C an offset of 1. This is an
        // adapter index inside concatAdapter, not an item position.
        var offset = 0
        val entryIndex = adapters.indexOf(entry)
        for (i in 0 until entryIndex) {
            if (adapters[i].isVisible) {
                offset++
            }
        }
        return offset
    }

    /**
     * 安全地、动态地在 concatAdapter 中移除适配器。
     * @param adapter 要移除的适配器。
     */
    fun removeAdapter(adapter: RecyclerView.Adapter<*>) {
        val entry = adapters.find { it.adapter == adapter } ?: return
        if (entry.isVisible) {
            concatAdapter.removeAdapter(adapter)
            entry.isVisible = false
        }
    }

    /**
     * -1 means the adapter is unregistered; a hidden adapter gets the index it would take if shown
     * now.
     */
    fun findAdapterOffset(adapter: RecyclerView.Adapter<*>): Int {
        val entry = adapters.find { it.adapter == adapter } ?: return -1
        return getAdapterOffset(entry)
    }

    fun isAdapterVisible(adapter: RecyclerView.Adapter<*>): Boolean {
        val entry = adapters.find { it.adapter == adapter } ?: return false
        return entry.isVisible
    }

    /**
     * 向管理器注册一个适配器（Header或Footer）。
     * @param adapter 要管理的适配器。
     * @param initialVisibility 初始可见性。
     */
    fun addAdapter(
        adapter: RecyclerView.Adapter<*>,
        initialVisibility: Boolean = false,
    ) {
        // Only records the entry and leaves concatAdapter untouched, so a true flag must match an
        // adapter already placed there.
        adapters.add(AdapterEntry(adapter, initialVisibility))
    }

    /**
     * 安全地、动态地在 concatAdapter 中显示适配器。
     */
    fun showAdapter(adapter: RecyclerView.Adapter<*>) {
        val entry = adapters.find { it.adapter == adapter } ?: return
        if (!entry.isVisible) {
            val offset = getAdapterOffset(entry)
            concatAdapter.addAdapter(offset, adapter)
            entry.isVisible = true
        }
    }

    /**
     * 设置适配器的可见性。
     * @param check 为 true 时，仅当适配器已可见且 visible 为 true 时保持显示，否则移除。
     */
    fun setAdapterVisible(
        adapter: RecyclerView.Adapter<*>,
        visible: Boolean,
        check: Boolean = false,
    ) {
        // With check set, a hidden adapter is never shown: it stays only if it is already visible
        // and visible is true, and otherwise it is removed.
        if (check) {
            adapters.find { it.adapter == adapter }?.let { entry ->
                if (entry.isVisible && visible) {
                    showAdapter(adapter)
                    return
                }
            }
        } else if (visible) {
            showAdapter(adapter)
            return
        }
        removeAdapter(adapter)
    }
}
