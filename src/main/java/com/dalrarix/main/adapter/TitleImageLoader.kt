/*
 * Loads preview bitmaps at 38dp square and checks that the row was not rebound during the load. It
 * then stacks the bitmaps into one drawable and places it as an inline image before the title
 * text. The stacked width also sizes an overlay view; tapping it sends the full image URL list,
 * not just the previews. The view updates after the suspending load need the main thread.
 */
package com.dalrarix.main.adapter

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ImageSpan
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.ext.singleClick
import com.dalrarix.glide.loadMultiBitmap as loadBitmaps
import com.dalrarix.main.databinding.ItemSearchChatBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

/** 加载标题图片并拼装“图片 + 标题”的组合标题。 */
internal suspend fun TitleImageLoader(
    binding: ItemSearchChatBinding,
    previewImageUrls: List<String>,
    adapter: SearchChatAdapter,
    titleBinding: SearchChatAdapter.RenderJob,
    imageUrls: List<String>,
    displayTitle: String,
    scope: CoroutineScope,
) {
    val context = binding.root.context
    val widthPx = 38.dp
    val heightPx = 38.dp
    val bitMapList =
        loadBitmaps(context, previewImageUrls, widthPx, heightPx)
    // 检查协程是否还在运行（回调可能延迟）
    if (!scope.isActive) {
        return
    }
    // 检查该视图是否仍绑定同一标题（可能在异步加载期间已被新任务替换）
    if (adapter.viewTasks[binding.root] !== titleBinding) {
        return
    }
    
    val pair =
        adapter.stackBitmaps(
            bitMapList,
            38.dp,
        )
    val (totalWidth, stackedDrawable) = pair
    // ImageSpan needs bounds to size the image: the width comes from stackBitmaps and the height
    // is 38dp.
    stackedDrawable.setBounds(0, 0, totalWidth, 38.dp)
    binding.imgClickView.show()
    binding.imgClickView.updateLayoutParams<ViewGroup.LayoutParams> {
        width = totalWidth
    }
    binding.imgClickView.singleClick(
        clickAction =
            ImageListClick(
                adapter,
                imageUrls,
            ),
    )
    binding.tvTitle.text =
        SpannedString(
            SpannableStringBuilder()
                .apply {
                    append(
                        buildString {
                            // Two leading spaces: the span below replaces only index 0 with the
                            // image and leaves one space as a gap, so "Foo" shows as [image] Foo.
                            append("  ")
                            append(displayTitle)
                        },
                    )
                    setSpan(
                        ImageSpan(stackedDrawable, ImageSpan.ALIGN_BOTTOM),
                        0,
                        1,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE,
                    )
                },
        )
}
