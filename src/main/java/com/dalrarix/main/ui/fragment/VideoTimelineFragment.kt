/*
 * Shows a video's segmented timeline. A horizontal bar of segments is sized by each segment's
 * duration, marker images are placed along the video length for keyframes, a vertical keyframe
 * list sits below, and a pager holds per-segment cards with a page indicator. initData subscribes
 * to flows of the activity-scoped TopicViewModel. Video info passes through onVideoInfoLoaded into
 * layoutTimeline, which sets each segment's duration and width and marks the timeline ready.
 * Keyframe lists go to renderTimeline, which places markers only once the timeline is ready and
 * the duration is positive. The playback second in countState drives updateProgress, which fills
 * segment progress, pages the cards to the playing segment and highlights the marker for that
 * exact second.
 */
package com.dalrarix.main.ui.fragment

import android.graphics.Color
import android.graphics.Outline
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import decoration.ListSpacingDecoration
import com.dalrarix.framework.base.BaseBindingFragment
import com.dalrarix.framework.ext.applyRecyclerDefaults
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.toResponse
import com.dalrarix.framework.utils.ResourceUtils
import com.dalrarix.main.ColorIds
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.adapter.SlideIndicatorAdapter
import com.dalrarix.main.adapter.VideoKeyframeAdapter
import com.dalrarix.main.adapter.VideoTimelineAdapter
import com.dalrarix.main.databinding.FragmentVideoTimelineBinding
import com.dalrarix.main.viewmodel.TopicViewModel
import com.dalrarix.network.params.Timeline
import com.dalrarix.network.params.VideoInfo
import com.dalrarix.network.response.BaseResponse
import scroller.SmoothTopScroller
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import res.ViewTags
import theme.ThemeManager

class VideoTimelineFragment : BaseBindingFragment<FragmentVideoTimelineBinding>() {
    /**
     * Taken from the activity, so every fragment of that activity that asks for TopicViewModel
     * shares these flows and states.
     */
    private val viewModel: TopicViewModel by lazy {
        ViewModelProvider(requireActivity()).get(TopicViewModel::class.java)
    }
    /**
     * Set by layoutTimeline in the same unit as Timeline.seconds; renderTimeline divides marker
     * offsets by it, so markers are placed only while it is above zero.
     */
    private var videoDuration: Int = 0
    /**
     * Set to true by the first layoutTimeline and never reset here; until then updateProgress
     * returns at once and renderTimeline does not build markers.
     */
    private var timelineReady = false
    /**
     * Only the latest scroll job is kept; each new highlight cancels the previous one before
     * starting another.
     */
    private var seekJob: Job? = null
    /**
     * Extra tag key that flags the currently highlighted marker, separate from the plain tag,
     * which holds the timeline timestamp.
     */
    private val frameTagKey = ViewTags.frameTag
    private val timelineAdapter = VideoTimelineAdapter(lifecycleScope).apply {
        setOnItemClick { position, timeline -> selectFrame(position, timeline) }
    }
    /**
     * A row tap clicks the marker at the same index in flContainer, so it runs that marker's
     * onFrameClick(timeline, false); the placeholder row has no marker, so tapping it does
     * nothing.
     */
    private val keyframeAdapter = VideoKeyframeAdapter().apply {
        onItemClick = { position ->
            binding?.flContainer?.getChildAt(position)?.performClick()
        }
    }

    /**
     * The Boolean is true when a segment is selected through selectFrame and false when a keyframe
     * marker is tapped.
     */
    var onFrameClick: ((Timeline, Boolean) -> Unit)? = null

    override fun initData() {
        viewModel.videoInfoResponseFlow.onEach {
            onVideoInfoLoaded(it.data?.duration, it)
        }.launchIn(lifecycleScope)
        viewModel.countState.onEach(::updateProgress).launchIn(lifecycleScope)
        viewModel.loadingState.onEach { loading ->
            binding?.ivMask?.setVisibleOrGone(loading)
        }.launchIn(lifecycleScope)
        viewModel.timelinesFlow.onEach(::renderTimeline).launchIn(lifecycleScope)
        // A timeline pushed from elsewhere is matched to a segment by timestamp and then selected
        // as if its segment were tapped.
        viewModel.timelineFlow.onEach { timeline ->
            val position = timelineAdapter.data.indexOfFirst { it.timestamp == timeline.timestamp }
            selectFrame(position, timeline)
        }.launchIn(lifecycleScope)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.apply {
            // 初始化时间轴列表
            rvTimeline.also {
                // item布局
                it.adapter = timelineAdapter
                it.layoutManager = LinearLayoutManager(it.context, RecyclerView.HORIZONTAL, false)
                // 设置间距
                it.addItemDecoration(
                    ListSpacingDecoration(dp(2), 0)
                )
                it.applyRecyclerDefaults()
                // 裁剪
                it.clipToOutline = true
                // The corner radius is half the height, so the bar has fully round ends: a bar
                // 24px tall gets a 12px radius.
                it.outlineProvider = object : ViewOutlineProvider() {
                    override fun getOutline(view: View, outline: Outline) {
                        outline.setRoundRect(0, 0, view.width, view.height, view.height / 2f)
                    }
                }
            }
            // 关键帧列表
            rvKeyframe.also {
                // item布局
                it.adapter = keyframeAdapter
                // Default orientation, so keyframes stack vertically.
                it.layoutManager = LinearLayoutManager(it.context)
                // 设置间距
                it.addItemDecoration(
                    ListSpacingDecoration(spaceSize = dp(10))
                )
                it.applyRecyclerDefaults()
            }
            // 下方内容部分
            vpContent.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // Keeps the indicator in step with swipes; taps and playback set the page through
                // selectPage instead.
                override fun onPageSelected(position: Int) {
                    (rvIndicator.adapter as? SlideIndicatorAdapter)?.setCurrentPage(position)
                }
            })
            // 指示器
            rvIndicator.also {
                it.layoutManager =
                    LinearLayoutManager(it.context, RecyclerView.HORIZONTAL, false)
            }
        }
        super.onViewCreated(view, savedInstanceState)   // then initData: the lists are set up before the video's info comes
    }

    /**
     * A null list means no keyframe search result: the content cards show, the keyframe list hides
     * and all markers are removed. A shorter list trims the surplus markers from the end.
     */
    fun renderTimeline(timelines: List<Timeline>?) = binding?.apply {
        clContent.setVisibleOrGone(timelines == null)
        rvKeyframe.setVisibleOrGone(timelines != null)
        if (timelines == null) {
            flContainer.removeAllViews()
        } else if (flContainer.childCount > timelines.size) {
            flContainer.removeViews(
                timelines.size,
                flContainer.childCount - timelines.size
            )
        }
        // Null or empty lists clear the keyframe row selection.
        if (timelines == null || timelines.isEmpty()) {
            keyframeAdapter.setSelectedPosition(-1)
        }
        if (timelines != null && timelineReady && videoDuration > 0) {
            keyframeAdapter.setData(
                collection = timelines.ifEmpty {
                    listOf(
                        Timeline(
                            -1, "", "",
                            "视频未提及“${viewModel.titleState.value}”",
                        )
                    )
                }
            )
            timelines.forEachIndexed { index, timeline ->
                var imageView = flContainer.getChildAt(index)
                // A marker is reused only when the view at the same index already carries this
                // timestamp; otherwise it is replaced in place so that child index keeps matching
                // list index.
                if (imageView == null || imageView.tag != timeline.timestamp) {
                    if (imageView != null) flContainer.removeView(imageView)
                    imageView = AppCompatImageView(flContainer.context).also {
                        it.tag = timeline.timestamp
                        it.setImageResource(DrawableIds.timelineMarker)
                        it.setOnThrottledClick { onFrameClick?.invoke(timeline, false) }
                    }
                    flContainer.addView(
                        imageView, index,
                        FrameLayout.LayoutParams(dp(15), dp(78)).also {
                            it.gravity = Gravity.START
                            // The offset maps the keyframe second onto the track width, which is
                            // the screen minus 40dp. It subtracts half the 15dp marker width and
                            // adds the 20dp left inset. Example at 400dp wide: second 30 of 120
                            // gives 0.25 × 360 = 90, then 90 − 7.5 + 20 = 102.5dp, putting the
                            // marker's centre at 110dp.
                            it.setMargins(
                                (timeline.seconds / videoDuration.toFloat()
                                        * (ThemeManager.screenWidth() - dp(40))
                                        ).toInt() - dp(7.5) + dp(20), it.topMargin,
                                it.rightMargin, it.bottomMargin
                            )
                        }
                    )
                }
            }
        }
    }

    /**
     * With no argument, the response is read from the flow's current value. Only a successful
     * response with a non-empty timeline and a positive duration gets laid out; any other input
     * leaves the view as it is.
     */
    fun onVideoInfoLoaded(
        duration: Int?,
        videoInfoResponse: BaseResponse<VideoInfo>? =
            viewModel.videoInfoResponseFlow.toResponse(),
    ) {
        videoInfoResponse ?: return
        val timelines = videoInfoResponse.data?.timeline
        if (videoInfoResponse.isSuc()) {
            if (!timelines.isNullOrEmpty() && duration != null && duration > 0) {
                layoutTimeline(ArrayList(timelines), duration)
            }
        }
    }

    /**
     * Example: duration 100 with starts 0, 30 and 70 gives durations 30, 40 and 30 (total 100).
     * With totalWidth 316, widths are 94 (from 94.8) and 126 (from 126.4), and the last gets 316 −
     * 220 = 96, absorbing the rounding.
     */
    fun layoutTimeline(timelines: List<Timeline>, duration: Int) {
        videoDuration = duration
        val paddingWidth = dp(40)
        // Subtracts one 2dp gap between each pair of segments, matching the spacing decoration on
        // rvTimeline.
        val spaceWidth = dp(2) * (timelines.size - 1)
        val totalWidth = ThemeManager.screenWidth() - paddingWidth - spaceWidth
        var totalDuration = 0
        timelines.forEachIndexed { index, timeline ->
            timeline.duration = if (index + 1 < timelines.size) {
                // A segment lasts until the next one starts; the last one runs to the end of the
                // video, clamped to 0 if it starts past the duration.
                timelines[index + 1].seconds - timeline.seconds
            } else {
                (duration - timeline.seconds).coerceAtLeast(0)
            }
            totalDuration += timeline.duration
        }
        var assignedWidth = 0
        timelines.forEachIndexed { index, timeline ->
            timeline.width = if (index + 1 < timelines.size) {
                val segmentWidth = (timeline.duration.toFloat() / totalDuration * totalWidth).toInt()
                assignedWidth += segmentWidth
                segmentWidth
            } else {
                (totalWidth - assignedWidth).coerceAtLeast(0)
            }
        }
        timelineAdapter.setData(timelines)
        timelineReady = true
        // Keyframes that arrived before the timeline was ready are drawn now, posted so the call
        // runs after the current pass.
        if (viewModel.timelinesFlow.value != null) binding?.flContainer?.post {
            renderTimeline(viewModel.timelinesFlow.value)
        }
    }

    /**
     * Calls the view model's keyframe search, pages the cards to the chosen segment and reports it
     * with true.
     */
    fun selectFrame(position: Int, timeline: Timeline) {
        viewModel.searchVideoKeyframe("", "")
        selectPage(position)
        onFrameClick?.invoke(timeline, true)
    }

    fun selectPage(position: Int, smooth: Boolean = false) = binding?.apply {
        // The pager adapter is created only once, and getItemCount keeps returning the count
        // captured at that moment.
        val pageCount = timelineAdapter.itemCount
        val adapter = vpContent.adapter
        if (adapter == null) {
            vpContent.adapter = object : FragmentStateAdapter(this@VideoTimelineFragment) {
                override fun getItemCount() = pageCount

                override fun createFragment(position: Int) =
                    VideoTimelineCardFragment.newInstance(timelineAdapter.data[position])
            }
            // The first page is shown without animation; later calls animate only when smooth is
            // true.
            vpContent.setCurrentItem(position, false)
        } else {
            vpContent.setCurrentItem(position, smooth)
        }
        // The indicator shows only when there is more than one page.
        rvIndicator.setVisibleOrGone(pageCount > 1)
        val indicatorAdapter = rvIndicator.adapter as? SlideIndicatorAdapter
        if (indicatorAdapter == null) {
            rvIndicator.adapter = SlideIndicatorAdapter(
                currentPage = position, pageCount = pageCount,
                selectedColor = ResourceUtils.colorOf(ColorIds.indicatorActive),
                normalColor = Color.parseColor("#959595")
            )
        } else {
            indicatorAdapter.setCurrentPage(position)
        }
    }

    /** The player is at [seconds]: the shared position moves, and the timeline follows it (updateProgress). */
    fun updateTimeline(seconds: Int) {
        viewModel.countState.value = seconds
    }

    /**
     * Each segment's progress is the fraction of its duration elapsed: a segment starting at 30
     * with duration 40 gets 0.5 at second 50, and 1 from second 70 on.
     */
    fun updateProgress(seconds: Int) {
        if (!timelineReady) return
        val data = timelineAdapter.data
        if (data.isEmpty()) return
        // The page played: the first segment not yet over, or the last once all are.
        fun playingPage() = data.indexOfFirst { it.progress < 1f }.let { if (it < 0) data.lastIndex else it }
        // With no pager yet, pageBefore is -1, so any playing page differs from it and selectPage
        // builds the pager.
        val pageBefore = binding?.vpContent?.adapter?.let { playingPage() } ?: -1
        val payloads = mutableListOf<Int>()
        data.forEachIndexed { index, timeline ->
            val progress = timeline.progress
            val dur = seconds - timeline.seconds
            timeline.progress = when {
                dur >= timeline.duration -> 1f
                dur <= 0 -> 0f
                else -> (dur / timeline.duration.toFloat())
            }
            // Records only segments whose progress changed, so rows are redrawn only when
            // something moved.
            if (progress != timeline.progress) payloads += index
        }
        if (payloads.isNotEmpty()) {
            timelineAdapter.notifyItemRangeChanged(payloads[0], payloads.size)
        }
        // Everything after this needs the views, so it stops once the binding is gone.
        val binding = binding ?: return
        val pageAfter = playingPage()
        if (pageAfter != pageBefore) {
            selectPage(pageAfter, true)
        }
        // Only a keyframe at exactly this second gets highlighted. A null list returns here, and a
        // missing second gives -1, which getOrNull turns into no action.
        val index = viewModel.timelinesFlow.value?.indexOfFirst {
            it.seconds == seconds
        } ?: return
        viewModel.timelinesFlow.value?.getOrNull(index)?.also { timeline ->
            (0 until binding.flContainer.childCount).forEach { i ->
                val child = binding.flContainer.getChildAt(i)
                // Clears the earlier highlight before the matching marker is set.
                if (child.getTag(frameTagKey) == true) {
                    (child as? AppCompatImageView)?.setImageResource(DrawableIds.timelineMarker)
                    child.setTag(frameTagKey, null)
                }
                // The matching marker switches to the selected image, is flagged with frameTagKey,
                // and its keyframe row is selected and scrolled toward the top.
                if (child.tag == timeline.timestamp) {
                    (child as AppCompatImageView).setImageResource(DrawableIds.timelineMarkerSelected)
                    child.setTag(frameTagKey, true)
                    keyframeAdapter.setSelectedPosition(index)
                    binding.rvKeyframe.layoutManager?.startSmoothScroll(
                        SmoothTopScroller(child.context).apply { targetPosition = index }
                    )
                    seekJob?.cancel()
                    seekJob = lifecycleScope.launch {
                        // Keep the keyframe row of the highlighted marker in view while it stays selected
                        if (child.getTag(frameTagKey) == true) {
                            binding.rvKeyframe.smoothScrollToPosition(index)
                        }
                    }
                }
            }
        }
    }
}
