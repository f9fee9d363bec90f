/*
 * Draws a horizontal strip of timeline segments. Each segment's width and filled fraction come
 * from its `Timeline`, and its colors are picked by position from a 20-entry palette. The dark or
 * light palette is chosen at each bind. Titles are blanked on segments narrower than one measured
 * character. A click reports the position and item, then launches a task on the injected scope
 * that highlights the title for one second.
 */
package com.dalrarix.main.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.ColorUtils
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.utils.getColor
import com.dalrarix.main.ColorIds
import com.dalrarix.main.databinding.ItemVideoTimelineV2Binding
import com.dalrarix.network.params.Timeline
import coroutine.launchTask
import drawable.shapeDrawable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import res.ColorRes
import theme.ThemeManager

/**
 * Highlight tasks run in `scope`, so cancelling it stops any pending color restore.
 */
class VideoTimelineV2Adapter(private val scope: CoroutineScope) : HeaderFooterAdapter<Timeline, ItemVideoTimelineV2Binding>() {

    private var onItemClick: ((position: Int, Timeline) -> Unit)? = null
    fun setOnItemClick(listener: (position: Int, Timeline) -> Unit) { onItemClick = listener }
    /**
     * A value of zero means not yet measured; it is filled from the first created binding.
     */
    var minTextWidth = 0f

    // 浅色
    private val lightColors = listOf(
        "#F6C7C3",
        "#F8D3B8",
        "#FADFC2",
        "#FBE9C9",
        "#F6EDC4",
        "#EAF2C9",
        "#DFF0C8",
        "#D3EED3",
        "#CDEADF",
        "#C7E6EC",
        "#C9E3F2",
        "#C8DAF6",
        "#CBD3F6",
        "#D1CFF3",
        "#D8CEF1",
        "#E0CEF0",
        "#E8CFF0",
        "#EFD1EA",
        "#F3C9D8",
        "#F5C3C0"
    )

    /**
     * The palette is read at call time, so a theme change takes effect on the next bind. The index
     * wraps with modulo: position 23 gives 23 % 20 = 3, the fourth entry. An alpha of 76 out of
     * 255 is about 30% opacity.
     */
    fun getColorForPosition(position: Int, withAlpha: Boolean = false): Int {
        val colors = if (ThemeManager.isDarkMode()) darkColors else lightColors
        val color = Color.parseColor(colors[position % colors.size])
        return if (withAlpha) ColorUtils.setAlphaComponent(color, 76) else color
    }

    // 暗色
    private val darkColors = listOf(
        "#AC7A78",
        "#B58777",
        "#C5A487",
        "#C8AF90",
        "#CAC396",
        "#B3CA92",
        "#A7C98F",
        "#8FBBA4",
        "#8FB9B0",
        "#8CB6BC",
        "#7DAFC8",
        "#6F9CC2",
        "#7A85B8",
        "#8777B7",
        "#9472AF",
        "#A37CAE",
        "#B37FBF",
        "#C186C1",
        "#C97D91",
        "#C67870"
    )

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemVideoTimelineV2Binding {
        val binding = ItemVideoTimelineV2Binding.inflate(layoutInflater, parent, false)
        // This measures one sample character in the title's paint, only once.
        if (minTextWidth <= 0) {
            minTextWidth = binding.tvTitle.paint.measureText("测")
        }
        return binding
    }

    override fun bindItem(
        holder: BindingViewHolder<ItemVideoTimelineV2Binding>,
        timeline: Timeline?,
        position: Int
    ) {
        timeline ?: return

        holder.binding.run {
            // Params are reassigned only when the width changes, which avoids an extra layout
            // request on every bind.
            if (root.layoutParams.width != timeline.width) {
                root.layoutParams = root.layoutParams.apply { this.width = timeline.width }
            }
            // `progress` is used as the percent width of `vProgress` within the constraints.
            val params = vProgress.layoutParams as ConstraintLayout.LayoutParams
            if (params.matchConstraintPercentWidth != timeline.progress) {
                params.matchConstraintPercentWidth = timeline.progress
                vProgress.layoutParams = params
            }

            // The background uses the translucent form of the same palette entry that fills the
            // progress bar.
            vBackground.background = shapeDrawable(getColorForPosition(position, true))
            vProgress.background = shapeDrawable(getColorForPosition(position))

            // The title is blanked when the segment is narrower than one character, e.g. a width
            // of 10 against a measured 14.
            tvTitle.text = if (timeline.width < minTextWidth) {
                ""
            } else {
                timeline.title
            }

            root.setOnThrottledClick {
                // `position` is the value captured at bind time, not re-read at click.
                onItemClick?.invoke(position, timeline)
                // Highlight the title for a second, then restore its color
                scope.launchTask {
                    tvTitle.setTextColor(getColor(ColorRes.accent))
                    delay(1000)
                    // The text color is restored only if the task is still active after the delay.
                    if (!isActive) return@launchTask
                    tvTitle.setTextColor(getColor(ColorIds.textPrimary))
                }
            }
        }
    }
}
