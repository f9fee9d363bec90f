/*
 * Lays out a bookshelf grid of single books, folders and a trailing add tile, and handles picking
 * items in a select mode. getDefaultItemViewType picks a view type from the position and the
 * item's folder flag, createBinding inflates the matching layout, and bindItem sets the click
 * handlers before handing off to a per-type binder. Selection lives in each item's isSelect
 * together with the adapter-wide selectMode. Folder covers are built in a coroutine from up to
 * four child thumbnails, kept in an LRU cache keyed by child ids, and the running Job is stored on
 * the cover view's tag so a rebind can cancel it.
 */
package com.dalrarix.main.adapter

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.util.LruCache
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.dalrarix.common.utils.BitmapUtils
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.dpToPx
import com.dalrarix.framework.ext.setThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.setVisibleOrInvisible
import com.dalrarix.framework.utils.DimenUtils
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.glide.buildGlideUrl
import com.dalrarix.glide.loadMultiBitmap
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.databinding.ItemBookshelfAddBinding
import com.dalrarix.main.databinding.ItemBookshelfBinding
import com.dalrarix.main.databinding.ItemBookshelfGroupBinding
import com.dalrarix.network.model.BookshelfResp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import res.IconRes
import res.ColorRes
import coroutine.launchTask
import theme.ThemeManager

class BookshelfAdapter(
    private val scope: CoroutineScope
) : HeaderFooterAdapter<BookshelfResp.Content, ViewBinding>() {

    companion object {
        private const val TYPE_ITEM = 0
        private const val TYPE_ADD = 1
        private const val TYPE_GROUP = 2
    }

    /**
     * Draws the 1dp border around each quadrant in combineBitmap; lazy, so the color resource is
     * read only when the first folder cover is built.
     */
    private val strokePaint: Paint by lazy {
        android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG).apply {
            color = ResourceUtils2.getColor(ColorRes.borderColor)
            style = android.graphics.Paint.Style.STROKE
            strokeWidth = 1.dpToPx().toFloat()
        }
    }


    private val fillPaint: Paint by lazy {
        android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG)
    }

    var onItemClick: ((BookshelfResp.Content) -> Unit)? = null
    var onSelectionChanged: (() -> Unit)? = null
    /**
     * Every bound item shows ivSelect only while this is true, which is why the setter rebinds
     * everything.
     */
    var selectMode = false
        set(value) {
            // Returns early on an unchanged value, so there is no redundant full rebind and no
            // extra selection callback.
            if (field == value) return

            field = value
            if (!value) {
                // Leaving select mode clears every item's selection, so re-entering starts from
                // nothing selected.
                data.forEach { it.isSelect = false }
            }
            notifyDataSetChanged()
            onSelectionChanged?.invoke()
        }

    var onAddClick: (() -> Unit)? = null
    @JvmName("listenItemClick") fun setOnItemClick(l: (BookshelfResp.Content) -> Unit) { onItemClick = l }
    @JvmName("listenAddClick") fun setOnAddClick(l: () -> Unit) { onAddClick = l }
    @JvmName("listenSelectionChanged") fun setOnSelectionChanged(l: () -> Unit) { onSelectionChanged = l }
    /** [selectMode] under the name the group page uses. */
    internal var isSelectMode: Boolean
        get() = selectMode
        set(value) { selectMode = value }


    /**
     * Only values 1 and 3 are tested, and both hide the add tile; setMode does not refresh the
     * list, so the caller must.
     */
    private var mode = 0


    /**
     * For example, a 1080px screen at density 3 gives (1080 - 216) / 3 = 288px wide and 288 / 106
     * * 142 ≈ 385px tall, a 106:142 ratio.
     */
    private val itemWidth = (ThemeManager.getScreenWidth() - 72.dpToPx()) / 3
    private val itemHeight = (itemWidth / 106f * 142).toInt()
    /**
     * With the default sizeOf, LruCache counts entries, so up to 30 combined covers are kept.
     */
    private val bitmapCache = LruCache<String, Bitmap>(30)

    private fun ItemBookshelfBinding.bindBookshelfItem(item: BookshelfResp.Content) {
        // Without a thumbnail the progress bar shows; the cover turns invisible rather than gone,
        // so the cell keeps its layout space.
        progressBar.setVisibleOrGone(
            item.thumbImg.isNullOrEmpty()
        )
        if (!item.thumbImg.isNullOrEmpty()) {
            Glide.with(ivCover)
                .load(item.fullUrl.buildGlideUrl())
                .override(DimenUtils.dp2px(106), DimenUtils.dp2px(142))
                .transform(
                    CenterCrop(),
                    RoundedCorners(DimenUtils.dp2px(4))
                )
                .into(ivCover)
        }
        ivCover.setVisibleOrInvisible(
            !item.thumbImg.isNullOrEmpty()
        )
        ivSelect.setVisibleOrGone(selectMode)
        ivSelect.setImageResource(
            if (item.isSelect) IconRes.selectedIcon else DrawableIds.unselectedIcon
        )

        tvTitle.text = item.title

        // hasPpt is nullable, and null counts as false.
        ivPlay.setVisibleOrGone(item.hasPpt == true)
    }

    private fun ItemBookshelfGroupBinding.bindBookshelfGroup(item: BookshelfResp.Content) {
        tvTitle.text = item.title

        //最多显示 4 个
        val children = item.children?.filter {
            // Children without thumbnails are dropped before the cut to four, so a folder whose
            // children all lack them shows the empty view.
            !it.thumbImg.isNullOrEmpty()
        }?.take(4)
        ivSelect.setVisibleOrGone(selectMode)
        ivSelect.setImageResource(
            if (item.isSelect) IconRes.selectedIcon else DrawableIds.unselectedIcon
        )
        cvEmpty.setVisibleOrGone(
            children.isNullOrEmpty()
        )
        // A recycled view may still run the cover job of the item it showed before
        (ivCover.tag as? Job)?.cancel()
        if (!children.isNullOrEmpty()) {
            // For child ids 7 and 12 the key is "7, 12", so folders with the same children in the
            // same order share one cover.
            val cacheKey = listOf(*children.map { it.id }.toTypedArray()).joinToString()
            val cachedBitmap = bitmapCache.get(cacheKey)
            if (cachedBitmap != null) {
                ivCover.setImageBitmap(cachedBitmap)
            } else {
                // Clears the previous folder's cover from a recycled view while the new one loads.
                ivCover.setImageDrawable(null)
                val job = scope.launchTask {
                    // With itemWidth 288 and 9dp = 27px this gives 288 - 54 = 234px.
                    val width =
                        itemWidth - 9.dpToPx() * 2
                    val height =
                        itemHeight - 8.dpToPx() * 2

                    val bitmapList = loadMultiBitmap(root.context, children.map { it.fullUrl.orEmpty() }) { it.buildGlideUrl() }
                    // Stops if a rebind cancelled this job while the thumbnails were loading.
                    if (!isActive) return@launchTask
                    val bitmap = withContext(Dispatchers.IO) {
                        this@BookshelfAdapter.combineBitmap(
                            bitmapList = bitmapList,
                            width = width,
                            height = height
                        )
                    }
                    // Caches even if the job is cancelled right after, so a later bind of the same
                    // folder skips the work.
                    if (bitmap != null) bitmapCache.put(cacheKey, bitmap)
                    if (!isActive) return@launchTask
                    ivCover.setImageBitmap(bitmap)
                }
                // Kept on the view so the next bind of this view can cancel the job.
                ivCover.tag = job
            }
        } else {
            ivCover.setImageDrawable(null)
        }
    }

    override fun bindItem(
        holder: BindingViewHolder<ViewBinding>,
        item: BookshelfResp.Content?,
        position: Int
    ) {
        when (val binding = holder.binding) {
            is ItemBookshelfBinding,
            is ItemBookshelfGroupBinding -> {
                // A null item gets no listeners and no content update.
                if (item == null) return
                binding.root.setThrottledClick {
                    if (selectMode) {
                        item.isSelect = !item.isSelect
                        // Reads the holder's position at click time rather than the bound
                        // position, which may have shifted since binding.
                        notifyItemChanged(holder.absoluteAdapterPosition)
                        onSelectionChanged?.invoke()
                    } else {
                        onItemClick?.invoke(item)
                    }
                }
                // A long press enters select mode with this item already picked; the setter then
                // rebinds and fires onSelectionChanged once. Returning true consumes the event, so
                // the click handler does not also run.
                binding.root.setOnLongClickListener {
                    if (!selectMode) {
                        item.isSelect = true
                        selectMode = true
                    }
                    true
                }
                when (binding) {
                    is ItemBookshelfBinding -> binding.bindBookshelfItem(item)
                    is ItemBookshelfGroupBinding -> binding.bindBookshelfGroup(item)
                }
            }

            is ItemBookshelfAddBinding -> {
                binding.root.setThrottledClick {
                    onAddClick?.invoke()
                }
            }

            else -> {}
        }
    }

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        type: Int
    ): ViewBinding {
        return when (type) {
            TYPE_ITEM -> ItemBookshelfBinding.inflate(layoutInflater, parent, false)
            TYPE_GROUP -> ItemBookshelfGroupBinding.inflate(layoutInflater, parent, false)
            else -> ItemBookshelfAddBinding.inflate(layoutInflater, parent, false)
        }
    }

    override fun getDefaultItemViewType(position: Int): Int {
        // Positions beyond the data, meaning the extra slot added by dataCount, become the add
        // tile.
        return if (position < data.size) {
            if (data[position].folder) TYPE_GROUP else TYPE_ITEM
        } else TYPE_ADD
    }

    fun setMode(pos: Int) {
        mode = pos
    }

    // One extra slot for the add button, except in modes 1 and 3
    override val dataCount: Int get() {
        // For example, in mode 0 with 5 items there are 6 slots and position 5 is the add tile.
        return super.dataCount + if (mode == 1 || mode == 3) 0 else 1
    }

    private fun combineBitmap(
        bitmapList: List<Bitmap?>,
        width: Int,
        height: Int,
    ): Bitmap? {
        // A null result is neither cached nor shown.
        if (bitmapList.isEmpty()) return null
        val space = 5.dpToPx()
        val lineSpace = 4.dpToPx()
        // With width 234 and space 15px, each quadrant is (234 - 15) / 2 = 109px wide.
        val w = (width - space) / 2
        val h = (height - lineSpace) / 2

        val resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(resultBitmap)
        // Top-left, top-right, bottom-left, bottom-right; the list index stays below 4 because the
        // caller takes at most four children.
        val offsetList = listOf(
            0 to 0,
            w + space to 0,
            0 to h + lineSpace,
            w + space to h + lineSpace
        )
        bitmapList.forEachIndexed { i, bitmap ->
            val (fx, fy) = offsetList[i]
            // A thumbnail that failed to load leaves its quadrant transparent, but the quadrant is
            // still outlined.
            bitmap?.let {
                val fb = BitmapUtils.resize(bitmap, w, h)
                canvas.drawBitmap(fb, fx.toFloat(), fy.toFloat(), fillPaint)
            }
            // Drawn after the image so the border stays on top.
            canvas.drawRect(
                fx.toFloat(),
                fy.toFloat(),
                (fx + w).toFloat(),
                (fy + h).toFloat(),
                strokePaint
            )
        }
        return resultBitmap
    }
}
