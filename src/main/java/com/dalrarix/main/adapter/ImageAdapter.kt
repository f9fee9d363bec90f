/*
 * Shows a fixed image list as square cells of itemSize pixels. Each cell is inflated from the item
 * layout, loads its uri through Glide with a placeholder, and reports taps through
 * onItemClickListener. The holder looks up its ImageView once, when it is created.
 */
package com.dalrarix.main.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.LayoutIds
import com.dalrarix.main.ViewIds
import com.dalrarix.main.bean.Image

class ImageAdapter(
    private val context: Context,
    private val images: List<Image>,
    private val itemSize: Int
) : RecyclerView.Adapter<ImageAdapter.ImageViewHolder>() {

    var onItemClickListener: ((Image) -> Unit)? = null

    class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = itemView.findViewById(ViewIds.imageView)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val itemView =
            LayoutInflater.from(context).inflate(LayoutIds.itemImage, parent, false)
        return ImageViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        // The cell is forced square at itemSize, the same size passed to Glide's override below,
        // so the decoded bitmap matches the view.
        holder.imageView.layoutParams.width = itemSize
        holder.imageView.layoutParams.height = itemSize
        if (images.isEmpty()) {
            return
        }
        val image = images[position]
        // Rebound on every bind so the click captures the image now shown in this cell, not an
        // earlier one.
        holder.imageView.setOnThrottledClick {
            onItemClickListener?.invoke(image)
        }
        // override decodes the image at itemSize by itemSize rather than at full resolution; the
        // placeholder shows until loading finishes.
        val options = RequestOptions()
            .placeholder(DrawableIds.imageDefault)
            .override(itemSize, itemSize)
        Glide.with(context)
            .load(image.uri)
            .apply(options)
            .into(holder.imageView)
    }

    override fun getItemCount(): Int {
        return images.size
    }
}
