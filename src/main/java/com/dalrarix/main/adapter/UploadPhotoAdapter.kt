/*
 * Feeds a RecyclerView with one upload tile and image tiles built from a list of UploadPhotoItem
 * values. createBinding picks the tile layout from the view type and sizes it by the constructor
 * style. bindItem loads each image and wires clicks to the three listener fields. updatePosters
 * swaps in a new list through a DiffUtil pass, so only rows that changed are redrawn. Each
 * listener is invoked with a null-safe call, so clicks do nothing until the matching setter has
 * been called.
 */
package com.dalrarix.main.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.bumptech.glide.Glide
import com.dalrarix.common.model.ImagePosterItem
import com.dalrarix.common.model.PhotoItem
import com.dalrarix.common.model.UploadItem
import com.dalrarix.common.model.UploadPhotoItem
import com.dalrarix.common.model.UploadPhotoType
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.ViewBindingAdapter
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.glide.buildGlideUrl
import com.dalrarix.main.ColorIds
import com.dalrarix.main.databinding.ItemImageHolderBinding
import com.dalrarix.main.databinding.ItemUploadImageBinding
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import androidx.viewbinding.ViewBinding
import res.ColorRes
import res.StringRes
import drawable.roundedRectDrawable

/**
 * style 1 swaps the upload tile text; 2 gives 140x190 dp image tiles with no delete button; 3
 * gives 100x100 dp tiles; any other value gives 60x60 dp tiles.
 */
class UploadPhotoAdapter(private val style: Int = 0) :
    ViewBindingAdapter<UploadPhotoItem>() {
    private var uploadClickListener: (() -> Unit)? = null
    private var photoClickListener: ((Int, UploadPhotoItem, View) -> Unit)? = null
    private var deleteListener: ((Int) -> Unit)? = null

    fun setUploadClickListener(listener: () -> Unit) { uploadClickListener = listener }
    fun setItemClickListener(listener: (Int, UploadPhotoItem, View) -> Unit) { photoClickListener = listener }
    fun setDeleteListener(listener: (Int) -> Unit) { deleteListener = listener }

    override fun bindItem(
        holder: BindingViewHolder<ViewBinding>,
        data: UploadPhotoItem?,
        position: Int
    ) {
        // Null items bind nothing, so the recycled view keeps whatever it showed before.
        if (data == null) return
        val vb = holder.binding
        when (vb) {
            is ItemUploadImageBinding -> {
                // The upload tile carries no item data; its click only signals the upload
                // listener.
                vb.root.setOnThrottledClick { uploadClickListener?.invoke() }
            }
            is ItemImageHolderBinding -> {
                // Local photos load from their path and posters from a URL built from srcUrl; both
                // are cropped to fill the view and rounded by 4 dp.
                when(data){
                    is PhotoItem -> {
                        Glide.with(vb.ivPhoto).load(data.path)
                            .transform(CenterCrop(), RoundedCorners(4.dp)).into(vb.ivPhoto)
                    }
                    is ImagePosterItem -> {
                        Glide.with(vb.ivPhoto).load(data.poster.srcUrl.buildGlideUrl())
                            .transform(CenterCrop(), RoundedCorners(4.dp)).into(vb.ivPhoto)
                    }
                    else -> {}
                }

                // The open-photo click reads absoluteAdapterPosition at the moment of the tap,
                // whereas the delete click below passes the position captured at bind time.
                vb.root.setOnThrottledClick { photoClickListener?.invoke(holder.absoluteAdapterPosition, data, vb.ivPhoto) }
                vb.ivDelete.setOnThrottledClick { deleteListener?.invoke(position) }
            }
        }
    }

    fun setItems(items: List<UploadPhotoItem>) = updatePosters(items)

    /**
     * The diff is computed against the list still held in data before setData replaces it; the
     * resulting events are then sent to the adapter's list update callback.
     */
    fun updatePosters(posters: List<UploadPhotoItem>) {
        val callback = PhotoDiffCallback(data, posters)
        val diffResult = DiffUtil.calculateDiff(callback)
        setData(posters, true)
        diffResult.dispatchUpdatesTo(getListUpdateCallback())
    }

    /**
     * 根据视图类型创建不同的ViewBinding
     * @param layoutInflater 布局填充器
     * @param parent 父容器
     * @param viewType 视图类型，区分上传按钮和图片项
     * @return 创建好的ViewBinding实例
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ViewBinding {
        // Only the upload type value gets the upload tile; every other view type falls through to
        // the image tile.
        return when (viewType) {
            UploadPhotoType.Upload.type -> {
                ItemUploadImageBinding.inflate(layoutInflater, parent, false).apply {
                    root.background = roundedRectDrawable(ResourceUtils2.getColor(ColorIds.colorIdUpI), 4.dp, ResourceUtils2.getColor(ColorRes.colorIdBackground), 1.dp)
                    when(style){
                        1 -> {
                            tvUpload.setText(StringRes.uploadText)
                        }
                    }
                }
            }

            else -> {
                ItemImageHolderBinding.inflate(layoutInflater, parent, false).apply {
                    root.background = roundedRectDrawable(ResourceUtils2.getColor(ColorIds.colorIdUpI), 4.dp, ResourceUtils2.getColor(ColorRes.colorIdBackground), 1.dp)
                    // Style decides the tile size; for example, style 3 makes each tile 100 dp
                    // square.
                    val (width, height) = when (style) {
                        2 -> Pair(140.dp, 190.dp)
                        3 -> Pair(100.dp, 100.dp)
                        else -> Pair(60.dp, 60.dp)
                    }

                    root.layoutParams = root.layoutParams.apply {
                        this.width = width
                        this.height = height
                    }
                    // Insets the image by 1 dp on each side inside the tile and its rounded
                    // background.
                    ivPhoto.layoutParams = (ivPhoto.layoutParams as ViewGroup.MarginLayoutParams)
                        .apply { setMargins(1.dp, 1.dp, 1.dp, 1.dp) }
                    ivDelete.setVisibleOrGone(style != 2)
                }
            }
        }
    }

    private inner class PhotoDiffCallback(
        private val oldList: List<UploadPhotoItem>,
        private val newList: List<UploadPhotoItem>
    ) : DiffUtil.Callback() {
        override fun getOldListSize() = oldList.size
        override fun getNewListSize() = newList.size

        /**
         * Every old/new pair counts as the same item, so DiffUtil does not track identities; row
         * differences surface as content changes, and any length difference surfaces as inserts or
         * removals.
         */
        override fun areItemsTheSame(oldPos: Int, newPos: Int) = true // 位置一致即视为同一项

        /**
         * The class check comes first so the casts below cannot fail; the when has no else branch,
         * so it must cover every UploadPhotoItem subtype. Upload items always compare equal,
         * photos compare by path and posters by poster id. For example, two ImagePosterItems with
         * the same id but a new srcUrl count as unchanged and are not rebound.
         */
        override fun areContentsTheSame(oldPos: Int, newPos: Int): Boolean {
            val old = oldList[oldPos]
            val new = newList[newPos]

            // 类型不同直接判定为不同
            if (old::class.java != new::class.java) return false

            // 根据具体类型比较内容
            return when (old) {
                is UploadItem -> true  // 默认视为相同
                is PhotoItem -> old.path == (new as PhotoItem).path
                is ImagePosterItem -> {
                    // 比较海报ID
                    old.poster.id == (new as ImagePosterItem).poster.id
                }
            }
        }
    }
}
