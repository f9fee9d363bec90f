/*
 * Drives a RecyclerView over a mutable list, with an optional header row before the items and an
 * optional footer row after them. Each of these rows is a vertical LinearLayout created when its
 * first view is added, so any number of header or footer views takes up one adapter position.
 * Mutating methods change the data list, then notify with the position shifted by headerCount.
 * Item views are built and bound through the abstract createBinding and bindItem. Click listeners
 * receive the data index, not the adapter position.
 */
package com.dalrarix.framework.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.dalrarix.framework.ext.setOnThrottledClick

abstract class HeaderFooterAdapter<T, B : ViewBinding> : RecyclerView.Adapter<BaseViewHolder>() {
  /**
   * Only attached by setClickListeners when a holder is created, so set it before rows are first
   * shown.
   */
  var itemClickListener: ((View, Int) -> Unit)? = null

  fun setOnItemClickListener(listener: ((View, Int) -> Unit)?) {
    itemClickListener = listener
  }

  /**
   * Captured into each holder at creation, so reassigning it later does not reach existing
   * holders.
   */
  @JvmField
  var itemLongClickListener: ((View, Int) -> Boolean) = { _, _ -> false }
  private lateinit var mHeaderLayout: LinearLayout
  private lateinit var mFooterLayout: LinearLayout
  /**
   * The header row is always adapter position 0; nothing reassigns this.
   */
  private var headerPosition: Int = 0
  @JvmField
  val data = mutableListOf<T>()

  /**
   * Null or empty input leaves the list empty. With silent true no notification is sent, and the
   * caller must notify the adapter itself.
   */
  fun setData(collection: Collection<T>?, silent: Boolean = false) {
    data.clear()
    collection?.takeIf { it.isNotEmpty() }?.let {
      data.addAll(it)
    }
    if (!silent) {
      notifyDataSetChanged()
    }
  }

  fun insert(i: Int, o: T) {
    // Indices past the end append; a negative index throws from the list.
    val position = if (i > data.size) {
      data.size
    } else {
      i
    }
    data.add(position, o)
    notifyItemInserted(headerCount + position)
    notifyItemChanged(position + headerCount)
  }

  /** Other names callers use: addData = addAll / insert, remove = removeItem, setData(i, o) = setItem. */
  fun addData(collection: Collection<T>?) = addAll(collection)
  fun addData(i: Int, o: T) = insert(i, o)
  fun remove(o: T): Int = removeItem(o)
  fun setData(i: Int, o: T) = setItem(i, o)
  fun setDataWithDefaults(collection: Collection<T>?) = setData(collection)

  /**
   * Returns the removed index, or -1 when the item is absent and nothing changes.
   */
  fun removeItem(o: T): Int {
    val indexOfT = data.indexOf(o)
    if (indexOfT != -1) {
      removeAt(indexOfT)
    }
    return indexOfT
  }

  fun removeAt(i: Int): T? {
    // Indices at or past the end return null without notifying.
    if (i >= data.size) {
      return null
    }
    val remove = data.removeAt(i)
    notifyItemRemoved(i + headerCount)
    return remove
  }

  fun setItem(i: Int, o: T) {
    if (i >= data.size) {
      return
    }
    data[i] = o
    notifyItemChanged(i + headerCount)
  }

  /**
   * A non-null payload reaches onBindViewHolder's payload list, which leads to a partial rebind
   * through bindItemWithPayloads.
   */
  fun updateItemView(i: Int, o: Any? = null) {
    if (i >= data.size) {
      return
    }
    if (o == null) {
      notifyItemChanged(i + headerCount)
    } else {
      notifyItemChanged(i + headerCount, o)
    }
  }

  fun clear() {
    data.clear()
    notifyDataSetChanged()
  }

  fun addItem(o: T) {
    data.add(o)
    notifyItemInserted(data.size -1 + headerCount)
  }

  fun addAll(collection: Collection<T>?) {
    if (collection.isNullOrEmpty()) {
      return
    }
    // Taken before adding because the size grows. For example, with the header shown and 2 items,
    // adding 3 notifies positions 3 to 5.
    val firstPosition = data.size + headerCount
    if (data.addAll(collection)) {
      notifyItemRangeInserted(firstPosition, collection.size)
    }
  }

  fun addAllFirst(collection: Collection<T>?) {
    if (collection.isNullOrEmpty()) {
      return
    }
    if (data.addAll(0, collection)) {
      // New items start right after the header row, so the range begins at headerCount.
      notifyItemRangeInserted(headerCount, collection.size)
    }
  }

  fun addHeadView(view: View, i: Int = -1): Int {
    if (!::mHeaderLayout.isInitialized) {
      mHeaderLayout = LinearLayout(view.context).apply {
        orientation = LinearLayout.VERTICAL
      }
      mHeaderLayout.layoutParams = RecyclerView.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
      )
    }
    val layout = mHeaderLayout
    val childCount = layout.childCount
    var index = i
    // A negative or out-of-range index appends. For example, -1 with 2 children becomes 2.
    if (i < 0 || i > childCount) {
      index = childCount
    }
    layout.addView(view, index)
    // The whole layout is one adapter row, so only the first child makes a new row appear; later
    // views just lay out inside it.
    if (layout.childCount == 1) {
      notifyItemInserted(headerPosition)
    }
    return index
  }

  fun addFootView(view: View, i: Int = -1): Int {
    if (!::mFooterLayout.isInitialized) {
      mFooterLayout = LinearLayout(view.context).apply {
        orientation = LinearLayout.VERTICAL
      }
      mFooterLayout.layoutParams = RecyclerView.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
      )
    }
    val layout = mFooterLayout
    val childCount = layout.childCount
    var index = i
    if (i < 0 || i > childCount) {
      index = childCount
    }
    layout.addView(view, index)
    // The first child makes the footer row appear at headerCount plus data.size.
    if (layout.childCount == 1) {
      notifyItemInserted(footerPosition)
    }
    return index
  }

  fun getHeaderChildCount(): Int {
    return if (hasHeader()) mHeaderLayout.childCount else 0
  }

  fun removeFootView(header: View) {
    if (hasFooter()) {
      val layout = mFooterLayout
      layout.removeView(header)
      // Once the last view is gone, hasFooter turns false, so the row is removed from the adapter.
      if (layout.childCount == 0) {
        notifyItemRemoved(footerPosition)
      }
    }
  }

  open fun getDefaultItemViewType(position: Int): Int {
    return super.getItemViewType(position)
  }

  override fun getItemViewType(position: Int): Int {
    // 268435729 marks the header view, 268436002 the footer view
    if (hasHeader() && position == headerPosition) {
      return 268435729
    } else if (hasFooter() && position == footerPosition) {
      return 268436002
    }
    // Item rows get their data index. For example, with the header shown, position 3 becomes 2.
    return getDefaultItemViewType(if (hasHeader()) position - 1 else position)
  }

  fun hasHeader(): Boolean {
    // An initialized but emptied layout counts as no header.
    return ::mHeaderLayout.isInitialized && mHeaderLayout.childCount > 0
  }

  fun hasFooter(): Boolean {
    return ::mFooterLayout.isInitialized && mFooterLayout.childCount > 0
  }

  @Suppress("UNCHECKED_CAST")
  override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
    when (holder.itemViewType) {
      268435729, 268436002 -> {}
      else -> {
        if (holder is BindingViewHolder<*>) {
          val index = position - headerCount
          // Empty payloads mean a full rebind, which is what RecyclerView passes for plain
          // notifies.
          if (payloads.isEmpty()) {
            bindItem(holder as BindingViewHolder<B>, getItem(index), index)
          } else {
            bindItemWithPayloads(holder as BindingViewHolder<B>, getItem(index), index, payloads)
          }
        }
      }
    }
  }

  @Suppress("UNCHECKED_CAST")
  override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
    when (holder.itemViewType) {
      268435729, 268436002 -> {}
      else -> {
        if (holder is BindingViewHolder<*>) {
          val index = position - headerCount
          bindItem(holder as BindingViewHolder<B>, getItem(index), index)
        }
      }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
    val holder = when (viewType) {
      268435729 -> {
        val layout = mHeaderLayout
        (layout.parent as? ViewGroup)?.removeView(layout)
        BaseViewHolder(layout)
      }
      268436002 -> {
        val layout = mFooterLayout
        (layout.parent as? ViewGroup)?.removeView(layout)
        BaseViewHolder(layout)
      }
      else -> {
        val layoutInflater = LayoutInflater.from(parent.context)
        val viewHolder = createViewHolder(layoutInflater, parent, viewType)
        setClickListeners(viewHolder)
        viewHolder
      }
    }
    return holder
  }

  open fun setClickListeners(holder: BaseViewHolder) {
    itemClickListener?.let { listener ->
      holder.itemView.setOnThrottledClick {
        // Read at click time so inserts and removals since binding are reflected; NO_POSITION
        // means the holder is being removed.
        val position = holder.adapterPosition
        if (position == RecyclerView.NO_POSITION) {
          return@setOnThrottledClick
        }
        val index = position - headerCount
        listener(holder.itemView, index)
      }
    }
    val longClickListener = itemLongClickListener
    holder.itemView.setOnLongClickListener { view ->
      val position = holder.adapterPosition
      if (position == RecyclerView.NO_POSITION) {
        false
      } else {
        val index = position - headerCount
        longClickListener(holder.itemView, index)
      }
    }
  }

  override fun getItemCount(): Int {
    // For example, a header, 3 items and a footer give 5 rows: the header at 0, items at 1 to 3,
    // and the footer at 4.
    return headerCount + dataCount + footCount
  }

  open fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup, i: Int): BaseViewHolder {
    return BindingViewHolder(createBinding(layoutInflater, parent, i))
  }

  open fun bindItemWithPayloads(holder: BindingViewHolder<B>, item: T?, position: Int, payloads: List<Any>) {
    bindItem(holder, item, position)
  }

  open val dataCount: Int
    get() = data.size

  val footCount: Int
    get() = if (hasFooter()) 1 else 0

  val headerCount: Int
    get() = if (hasHeader()) 1 else 0

  fun getItem(i: Int): T? {
    if (i >= data.size) {
      return null
    }
    return data[i]
  }

  fun getData(): MutableList<T> {
    return data
  }

  /**
   * Positions from the callback are data positions, and each is shifted past the header row. The
   * callback only notifies, so the data list must already hold the new contents.
   */
  private val dataObserver by lazy {
    object : ListUpdateCallback {
      override fun onInserted(position: Int, count: Int) {
        notifyItemRangeInserted(position + headerCount, count)
      }

      override fun onRemoved(position: Int, count: Int) {
        notifyItemRangeRemoved(position + headerCount, count)
      }

      override fun onChanged(position: Int, count: Int, payload: Any?) {
        notifyItemRangeChanged(position + headerCount, count, payload)
      }

      override fun onMoved(fromPosition: Int, toPosition: Int) {
        notifyItemMoved(fromPosition + headerCount, toPosition + headerCount)
      }
    }
  }

  /**
   * Can be passed to DiffUtil's dispatchUpdatesTo once the new list is in data.
   */
  fun getListUpdateCallback(): ListUpdateCallback {
    return dataObserver
  }

  abstract fun createBinding(
    layoutInflater: LayoutInflater,
    parent: ViewGroup, viewType: Int
  ): B

  abstract fun bindItem(holder: BindingViewHolder<B>, item: T?, position: Int)

  /**
   * Placed after the header and all items, so it moves as items are added or removed.
   */
  val footerPosition: Int
    get() = headerCount + data.size

  companion object
}
