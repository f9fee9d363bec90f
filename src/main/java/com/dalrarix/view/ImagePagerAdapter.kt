/*
 * Backs a ViewPager with one zoomable PhotoView per image. instantiateItem builds the view, starts
 * loading that image's thumbnailUrl, and adds the view to the container; destroyItem removes it
 * again. The object returned for each page is the view itself, so isViewFromObject only has to
 * compare the two.
 */
package com.dalrarix.view

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.github.chrisbanes.photoview.PhotoView
import com.dalrarix.glide.loadBitmap
import com.dalrarix.network.params.SearchParams
import toast.ToastUtils

class ImagePagerAdapter(
    private val context: Context,
    private val images: List<SearchParams.ImageInfo>,
) : PagerAdapter() {

    /**
     * Called after each successful load with the bitmap and the URL it came from; the default does
     * nothing.
     */
    var bitmapCallback: (Bitmap, String) -> Unit = {bitmap, url->}

    override fun getCount(): Int = images.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val photoView = PhotoView(context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            maximumScale = 20F
        }
        // On a null bitmap only a toast is shown and bitmapCallback is not called.
        photoView.loadBitmap(images[position].thumbnailUrl) { bitmap ->
            if (bitmap != null) {
                photoView.setImageBitmap(bitmap)
                bitmapCallback(bitmap, images[position].thumbnailUrl!!)
            }else{
                ToastUtils.show("图片加载失败")
            }
        }
        container.addView(photoView)
        return photoView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

}
