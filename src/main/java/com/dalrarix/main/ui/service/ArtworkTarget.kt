/*
 * Receives a Glide-loaded cover bitmap and pushes it into the playback service's cached bitmap,
 * artwork, metadata and foreground notification. A result is dropped if a newer cover URL was
 * requested while it loaded.
 */
package com.dalrarix.main.ui.service

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
/**
 * 封面图 Target 实现。
 *
 * 仅当 coverUrl 仍与当前 loadedCoverUrl 一致时才应用加载结果：
 * 更新缓存的 coverBitmap、封面、metadata 与前台通知。
 */
internal class ArtworkTarget(
    private val coverUrl: String,
    private val service: VideoPlaybackService,
) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // 校验：确保当前 Target 对应的封面 URL 还是最新的，避免旧封面覆盖新封面
        if (coverUrl == service.getLoadedCoverUrl()) {
            // The bitmap is stored on the companion first, so the metadata and notification
            // updates that follow can read it.
            VideoPlaybackService.setCoverBitmap(resource)
            service.callUpdateArtwork(resource)
            service.callUpdateMediaMetadata()
            service.callEnsureForeground()
        }
    }

    /**
     * Left empty, so a cleared load leaves the artwork already shown in place.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
