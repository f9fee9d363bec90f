/*
 * Pager adapter that shows each Uri in a full-screen zoomable PhotoView, one page per list entry.
 * A single page can be swapped through updateUri.
 */
package com.dalrarix.main.adapter

import android.net.Uri
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.github.chrisbanes.photoview.PhotoView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.load.engine.DiskCacheStrategy
/**
 * @description 查看图片视图逻辑
 */
class PhotoPagerAdapter(
    val uriList: MutableList<Uri>
) : RecyclerView.Adapter<PhotoPagerAdapter.PhotoViewHolder>() {

    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
        // RGB_565 uses 2 bytes per pixel instead of 4. SIZE_ORIGINAL decodes at full resolution,
        // so zooming in up to 20x keeps detail. DATA disk caching stores the source data rather
        // than resized results.
        Glide.with(holder.ivImage)
            .load(uriList[position])
            // 去掉展示图的透明度
            .format(DecodeFormat.PREFER_RGB_565)
            // 按原图尺寸加载
            .override(Target.SIZE_ORIGINAL)
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .into(holder.ivImage)
    }

    class PhotoViewHolder(val ivImage: ImageView) : RecyclerView.ViewHolder(ivImage)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
        val photoView = PhotoView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            maximumScale = 20f // 设置最大缩放比例
            scaleType = ImageView.ScaleType.FIT_CENTER // 设置图片居中显示
        }
        return PhotoViewHolder(photoView)
    }

    /**
     * position must be within uriList; only that one page is rebound.
     */
    fun updateUri(position: Int, newUri: Uri) {
        uriList[position] = newUri
        notifyItemChanged(position)
    }

    override fun getItemCount(): Int = uriList.size
}
