/*
 * Renders one Timeline segment as a card with its title, its timestamp without brackets and a
 * markdown summary. The segment travels in the fragment arguments under "data", and both initData
 * and initView read it back. The TopicViewModel is shared with the host activity. Its countState
 * sets the colour of the duration row, and tapping that row emits the segment into timelineFlow.
 */
package com.dalrarix.main.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.dalrarix.framework.base.BaseBindingFragment
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.setImageTint
import com.dalrarix.framework.ext.throttledClickListener
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.ColorIds
import com.dalrarix.main.databinding.FragmentVideoTimelineCardBinding
import com.dalrarix.main.utils.MarkdownStyleSheet
import com.dalrarix.main.viewmodel.TopicViewModel
import com.dalrarix.network.params.Timeline
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import br.ixdavio.markdownview.MarkdownRenderer
import drawable.DrawableBuilder
import res.ColorRes

class VideoTimelineCardFragment : BaseBindingFragment<FragmentVideoTimelineCardBinding>() {
    /**
     * This is lazy because requireActivity() throws until the fragment is attached. Scoping to the
     * activity gives every fragment of that activity the same TopicViewModel instance.
     */
    private val viewModelLazy: Lazy<TopicViewModel> = lazy {
        ViewModelProvider(requireActivity())[TopicViewModel::class.java]
    }

    private val viewModel get() = viewModelLazy.value

    companion object {
        fun newInstance(item: Timeline): VideoTimelineCardFragment {
            return VideoTimelineCardFragment().apply {
                // The key "data" must match the getSerializable reads in initData and initView.
                arguments = bundleOf("data" to item)
            }
        }
    }

    override fun initData() {
        // Missing arguments, or arguments that are not a Timeline, end setup quietly, so no colour
        // updates are wired.
        val item = arguments?.getSerializable("data") as? Timeline ?: return
        viewModel.countState.onEach {
            // If the binding is null when a value arrives, that value changes nothing.
            binding?.apply {
                // Highlight the duration while the current position lies inside this segment
                val color = ResourceUtils2.getColor(if (item.seconds <= it && item.seconds + item.duration > it) {
                    ColorRes.highlight
                } else {
                    ColorRes.normalText
                })
                // The icon and the text get the same colour so the row changes as one.
                ivDuration.setImageTint(color)
                tvDuration.setTextColor(color)
            }
        }.launchIn(lifecycleScope)
    }

    override fun initView(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        val item = arguments?.getSerializable("data") as? Timeline ?: return
        binding?.apply {
            // Backgrounds are built in code from the colours ResourceUtils2 returns when the view
            // is created.
            clContainer.background = DrawableBuilder.createRoundRect(
                ResourceUtils2.getColor(ColorIds.cardBackground), dp(8)
            )
            vTopBg.background = DrawableBuilder.createCornersRect(
                ResourceUtils2.getColor(ColorIds.cardHeaderBackground), dp(8), dp(8)
            )
            vBorder.background = DrawableBuilder.createRoundRect(
                Color.TRANSPARENT, dp(8), ResourceUtils2.getColor(ColorRes.border), dp(1)
            )
            lmvSummary.addStyleSheet(
                MarkdownStyleSheet(14)
            )
            tvTitle.text = item.title
            // trim removes brackets only at the ends, so "[01:30]" shows as "01:30". A null
            // timestamp sets null text.
            tvDuration.text = item.timestamp?.trim('[', ']')
            llDuration.throttledClickListener {
                lifecycleScope.launch {
                    // The emit goes through the activity-scoped view model, so any collector of
                    // timelineFlow in that activity receives this segment.
                    viewModel.timelineFlow.emit(item)
                }
            }
            lmvSummary.loadMarkDown(MarkdownRenderer.parseMarkdownAndRender(item.summary))
        }
    }
}
