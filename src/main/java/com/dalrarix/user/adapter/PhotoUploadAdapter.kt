/*
 * Shows an upload tile and photo thumbnails in one list, picking each row's layout from its view
 * type and sending taps to callbacks set by the caller. createBinding inflates the upload tile
 * only for UploadPhotoType.Upload.type and the photo holder for every other type. bindItem then
 * branches on which binding the holder carries. The three listener fields are read when a tap
 * happens, so they can be assigned after rows are bound.
 */
package com.dalrarix.user.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.dalrarix.common.model.PhotoItem
import com.dalrarix.common.model.UploadPhotoItem
import com.dalrarix.common.model.UploadPhotoType
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.ViewBindingAdapter
import com.dalrarix.framework.ext.throttledClickListener
import com.dalrarix.framework.utils.DimenUtils
import com.dalrarix.user.databinding.ItemPhotoHolderBinding
import com.dalrarix.user.databinding.ViewUploadPhotoBinding
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import androidx.viewbinding.ViewBinding
class PhotoUploadAdapter: ViewBindingAdapter<UploadPhotoItem>() {

    /**
     * Called when the upload tile is tapped; while null, the tap does nothing.
     */
    var uploadClickListener: (() -> Unit)? = null
    /**
     * Receives the tapped PhotoItem together with the ImageView that shows it.
     */
    var photoClickListener: ((PhotoItem, View) -> Unit)? = null
    /**
     * Receives the position captured when the row was bound, not one recomputed at tap time.
     */
    var deleteClickListener: ((Int) -> Unit)? = null

    override fun bindItem(holder: BindingViewHolder<ViewBinding>, item: UploadPhotoItem?, position: Int) {
        holder.binding.apply {
            when(this) {
                is ViewUploadPhotoBinding -> {
                    root.throttledClickListener {
                        uploadClickListener?.invoke()
                    }
                }
                is ItemPhotoHolderBinding -> {
                    // A null item or one that is not a PhotoItem skips all binding, so the holder
                    // keeps the image and listeners from its earlier use.
                    item?.run { this as? PhotoItem }?.also { info ->
                        Glide.with(ivPhoto).load(info.path)
                            .transform(CenterCrop(), RoundedCorners(DimenUtils.dp2px(4)))
                            .into(ivPhoto)
                        root.throttledClickListener {
                            photoClickListener?.invoke(info, ivPhoto)
                        }
                        ivDelete.throttledClickListener {
                            deleteClickListener?.invoke(position)
                        }
                    }
                }
            }
        }
    }

    override fun createBinding(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int): ViewBinding {
        return if(viewType == UploadPhotoType.Upload.type) {
            ViewUploadPhotoBinding.inflate(layoutInflater, parent, false)
        } else {
            ItemPhotoHolderBinding.inflate(layoutInflater, parent, false)
        }
    }
}
