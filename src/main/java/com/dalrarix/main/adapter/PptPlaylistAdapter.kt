/*
 * Binds each last-read playlist entry into a row. Title, cover and progress come from one of three
 * branches: sourceType 10 or 11, explanation entries (isExplain), and everything else, which uses
 * the chapter. createBinding inflates a row and applies the SilentFontLoader typeface if it is
 * ready, and bindItem fills every view again on each bind. What a row shows comes from the item's
 * own flags (isSelect, isLoading, isPlaying) and the adapter-wide isEditMode, so callers change
 * those and then notify the adapter. Clicks go out through three nullable callbacks, which do
 * nothing until they are assigned.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.setThrottledClickListener
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.setVisibleOrInvisible
import com.dalrarix.framework.utils.ResourceUtils
import com.dalrarix.glide.buildGlideUrl
import com.dalrarix.main.ColorIds
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.databinding.ItemPptPlaylistBinding
import com.dalrarix.main.utils.QuoteUtils
import com.dalrarix.main.utils.SilentFontLoader
import com.dalrarix.network.model.PptLastReadData
import res.ColorRes
import transform.ResizeTransformation
import transform.RoundedBorderTransformation
import java.util.Collections

class PptPlaylistAdapter : HeaderFooterAdapter<PptLastReadData, ItemPptPlaylistBinding>() {

    /**
     * Setting this rebinds every data row so each one switches between its normal controls and the
     * check icon.
     */
    var isEditMode = false
        set(value) {
            field = value
            notifyItemRangeChanged(0, data.size)
        }

    /** 拖拽排序：交换 data 中的位置并通知移动 */
    fun moveItem(fromPosition: Int, toPosition: Int) {
        // Only the two entries trade places, so for adjacent positions such as 3 and 4 the list
        // matches the single move reported next.
        Collections.swap(data, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
    }

    /**
     * Each callback is optional, and a click does nothing while its callback is null.
     */
    var onRootClick: ((position: Int, item: PptLastReadData) -> Unit)? = null
    var onMoreClick: ((item: PptLastReadData) -> Unit)? = null
    var onPlayClick: ((position: Int, item: PptLastReadData) -> Unit)? = null

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int,
    ) = ItemPptPlaylistBinding.inflate(layoutInflater, parent, false).also { binding ->
        val typeface = SilentFontLoader.getInstance().getTypeface(
            binding.root.context,
            "https://cdn.service.example/fonts/SourceHanSerifCN-Bold.otf",
        )
        // This runs only when a row is inflated, so a title keeps the layout's typeface if the
        // font was not ready then, and bindItem does not try again.
        if (typeface != null) {
            binding.tvTitle.typeface = typeface
        }
    }

    override fun bindItem(
        holder: BindingViewHolder<ItemPptPlaylistBinding>,
        item: PptLastReadData?,
        position: Int,
    ) {
        // A null item binds nothing, so the row keeps whatever its views last showed.
        item ?: return
        val binding = holder.binding

        // sourceType 10/11：视频文件
        val itemType = item.sourceType

        // Title
        binding.tvTitle.text = when {
            // Explanation titles go through QuoteUtils only when sourceType is 2. Chapter rows
            // show "No | name", e.g. "3 | Intro", or just the name when the chapter number is
            // empty.
            itemType == 10 || itemType == 11 -> item.file?.nameWrapper ?: ""
            item.isExplain -> item.documentInfo?.title?.let { title ->
                if (item.sourceType == 2) QuoteUtils.getQuestionText(title) else title
            }.orEmpty()
            else -> item.chapter?.let { chapter ->
                if (chapter.chapterNo.isEmpty()) chapter.name
                else String.format("%s | %s", chapter.chapterNo, chapter.name)
            }.orEmpty()
        }

        // Cover image
        when {
            itemType == 10 || itemType == 11 -> {
                // 视频封面：固定高度 56dp
                binding.ivCover.updateLayoutParams { height = 56.dp }
                // The cover address is built from the file id. buildGlideUrl wraps it for Glide,
                // and CenterCrop runs before the rounded border so the border is drawn on the
                // cropped frame.
                val coverUrl = "https://service.example/api/file/${item.file?.id}/video/cover"
                val glideUrl = coverUrl.buildGlideUrl()
                Glide.with(binding.ivCover)
                    .load(glideUrl)
                    .apply(RequestOptions()
                        .transform(
                            CenterCrop(),
                            RoundedBorderTransformation(
                                3.dp,
                                1.dp,
                                ResourceUtils.getColor(ColorIds.coverBorder)
                            )
                        )
                    )
                    .into(binding.ivCover)
            }
            // Explanation rows always show the same drawable, resized to 56 by 75 dp and then
            // bordered like the other covers.
            item.isExplain -> {
                // 讲解：封面高度固定 56dp
                binding.ivCover.updateLayoutParams { height = 56.dp }
                Glide.with(binding.ivCover)
                    .load(ColorRes.explainCover)
                    .transform(
                        ResizeTransformation(56.dp, 75.dp),
                        RoundedBorderTransformation(
                            3.dp,
                            1.dp,
                            ResourceUtils.getColor(ColorIds.coverBorder)
                        )
                    )
                    .into(binding.ivCover)
            }
            else -> {
                // 文档：封面高度自适应，加载文档缩略图
                binding.ivCover.updateLayoutParams { height = ViewGroup.LayoutParams.WRAP_CONTENT }
                // The height wraps its content here, so the resized thumbnail sets how tall the
                // cover is.
                Glide.with(binding.ivCover)
                    .load(item.documentInfo?.thumbnail)
                    .transform(
                        ResizeTransformation(56.dp, 75.dp),
                        RoundedBorderTransformation(
                            3.dp,
                            1.dp,
                            ResourceUtils.getColor(ColorIds.coverBorder),
                        )
                    )
                    .into(binding.ivCover)
            }
        }

        // Edit mode
        binding.clNormal.setVisibleOrGone(!isEditMode)
        // The check icon is set even while it is hidden, so it is already correct the moment edit
        // mode turns on.
        binding.ivCheck.setVisibleOrGone(isEditMode)
        binding.ivCheck.setImageResource(
            if (item.isSelect) DrawableIds.icCheckSelected else DrawableIds.icCheckNormal
        )

        // Progress
        if (itemType == 10 || itemType == 11) {
            // A non-negative progress is used as it is, and a negative one means the value is
            // worked out from the file.
            if (item.progress >= 0) {
                binding.pbPlay.setProgress(item.progress)
            } else {
                // The fallback is lastPlayPosition times 100 divided by duration, e.g. 30000 of
                // 120000 gives 25.
                binding.pbPlay.setProgress((((item.file?.lastPlayPosition ?: 0L) * 100f) / (item.file?.duration ?: 0L) * 1f).toInt())
            }
        } else {
            if (item.progress >= 0) {
                // Document rows animate the bar when progress is given, while the video branch
                // sets it without animation.
                binding.pbPlay.setProgress(item.progress, true)
            } else {
                binding.pbPlay.setProgress(
                    item.readPosition?.let {
                        // The fallback is the share of pages reached, e.g. pageIndex 5 of 20 gives
                        // 25. It is 0 when the page count is not positive or there is no
                        // readPosition.
                        when (item.pptPageCount > 0) {
                            true -> (it.pageIndex * 100f / item.pptPageCount).toInt()
                            false -> 0
                        }
                    } ?: 0,
                )
            }
        }

        // Play button
        binding.flPlay.setVisibleOrInvisible(!item.isLoading)
        // flPlay becomes invisible rather than gone, so it keeps its space while the loading
        // spinner shows.
        binding.pbPlayLoading.setVisibleOrGone(item.isLoading)
        binding.ivPlay.setImageResource(
            if (item.isPlaying) DrawableIds.icPlaylistPause else DrawableIds.icPlaylistPlay
        )

        // Click listeners
        binding.vPlayMask.setThrottledClickListener {
            // adapterPosition is read at click time, so it reflects moves made after binding,
            // while item is the entry captured at bind.
            onPlayClick?.invoke(holder.adapterPosition, item)
        }
        binding.ivMore.setThrottledClickListener {
            onMoreClick?.invoke(item)
        }
        binding.root.setThrottledClickListener {
            onRootClick?.invoke(holder.adapterPosition, item)
        }
    }
}
