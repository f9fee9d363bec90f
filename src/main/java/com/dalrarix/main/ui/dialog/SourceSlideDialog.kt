/*
 * Shows a list of slides as a bottom sheet that takes half the screen height, with a swipeable
 * pager and a row of page indicators. Callers open it through the companion show(), which stores
 * the slides, start page, search data and listeners on the new instance before the fragment is
 * shown, so onViewCreated can build the adapters from them. updateData later swaps in new slides
 * and rebuilds both adapters. Each page change recolors the background and moves the indicator,
 * and only when pageCallbackEnabled is set does it notify the listener and emit the position to
 * the parent fragment's SearchViewModel. The user can also drag the sheet down to dismiss it.
 */
package com.dalrarix.main.ui.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.adapter.SlideIndicatorAdapter
import com.dalrarix.main.adapter.SlidePagerAdapter
import com.dalrarix.main.bean.SearchSharedData
import com.dalrarix.main.databinding.DialogExplainSlideBinding
import com.dalrarix.main.viewmodel.SearchViewModel
import com.dalrarix.network.bean.SlideData
import com.dalrarix.network.bean.SourceData
import kotlinx.coroutines.Dispatchers
import coroutine.launch
import res.ColorRes
import theme.ThemeManager

class SourceSlideDialog : DialogFragment() {

    private lateinit var binding: DialogExplainSlideBinding
    /**
     * Slides shown by both the pager and the indicator; every setupSlides call builds its adapters
     * from this list.
     */
    private var slideData: List<SlideData> = emptyList()
    /**
     * Page to open on, and the indicator's starting page.
     */
    private var position: Int = 0
    private var pageChangeListener: ((Int) -> Unit)? = null
    private var dismissListener: (() -> Unit)? = null
    /**
     * Starts true and turns false only in onDismiss; isShowing() returns it.
     */
    private var isShowing: Boolean = true
    private var searchViewModel: SearchViewModel? = null
    /**
     * When false, page changes still update the background and indicator but skip the listener and
     * the view-model emit.
     */
    private var pageCallbackEnabled: Boolean = true
    private var searchData: SearchSharedData = SearchSharedData()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Taps outside do not cancel the dialog, so dismissal comes from the drag gesture or
            // code.
            setCanceledOnTouchOutside(false)
            window?.apply {
                setGravity(Gravity.BOTTOM)
                setBackgroundDrawableResource(android.R.color.transparent)
                setWindowAnimations(BaseDialog.Animations.slideUp())
                // No dimming, and touches outside the dialog reach the screen below
                clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
                // Lets the window receive ACTION_OUTSIDE events for touches outside it.
                addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Frameless style with the default theme (0), so no title or frame is drawn around the
        // layout.
        setStyle(STYLE_NO_FRAME, 0)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogExplainSlideBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        isShowing = false
        // Runs after isShowing is cleared, so a listener that calls isShowing() already sees
        // false.
        dismissListener?.invoke()
    }

    override fun onStart() {
        super.onStart()
        // Full width, half the screen height: a 2000 px screen gives a 1000 px sheet.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            (ThemeManager.screenHeight() * 0.5f).toInt()
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        parentFragment?.let {
            // The view model is shared with the parent fragment; with no parent it stays null and
            // the emit below is skipped.
            searchViewModel = ViewModelProvider(it).get(SearchViewModel::class.java)
        }
        with(binding) {
            // Drag the content down; release past 10% of its height to dismiss
            root.setOnTouchListener(object : View.OnTouchListener {
                private var startY = 0f
                private var startRawY = 0f

                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            // Stops a running snap-back so the drag starts from where the view is
                            // now.
                            binding.root.animate().cancel()
                            startRawY = event.rawY
                            startY = binding.root.y
                        }

                        MotionEvent.ACTION_MOVE -> {
                            val deltaY = event.rawY - startRawY
                            // Clamped at 0 so the sheet can move down but never above its resting
                            // place.
                            val newY = (startY + deltaY).coerceAtLeast(0f)
                            binding.root.y = newY
                        }

                        MotionEvent.ACTION_UP -> {
                            // Fraction of its own height the sheet has moved: with a 1000 px
                            // height, y = 80 gives 0.08 and snaps back over 300 ms, while y = 150
                            // gives 0.15 and dismisses.
                            val distance = binding.root.y / binding.root.height
                            if (distance < 0.1) {
                                binding.root.animate().y(0f).setDuration(300).start()
                            } else {
                                dismiss()
                            }
                        }
                    }
                    // Consumes every event so this listener keeps receiving the MOVE and UP events
                    // of the gesture.
                    return true
                }
            })
            rvIndicator.layoutManager =
                LinearLayoutManager(binding.root.context, RecyclerView.HORIZONTAL, false)
            vpContent.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // Indexes the current slideData, which updateData may have replaced since the
                    // adapter was built.
                    val current = slideData[position]
                    clContainer.setBackgroundColor(
                        if (searchData.isSearchChat && current is SourceData && !current.reference.isVideoSource() && current.reference.engine == "knowledge_base") {
                            Color.parseColor("#1B1B1B")
                        } else ResourceUtils2.getColor(ColorRes.dialogBackground)
                    )
                    (rvIndicator.adapter as? SlideIndicatorAdapter)?.setCurrentPage(position)

                    if (!pageCallbackEnabled) return

                    pageChangeListener?.invoke(position)
                    // Emitted on the fragment's lifecycleScope, so the emit does not run once the
                    // fragment is destroyed.
                    lifecycleScope.launch {
                        searchViewModel?.positionFlow?.emit(position)
                    }
                }
            })
        }
        setupSlides()
    }

    /**
     * Builds new adapters on each call, so calling it again fully replaces the pages and
     * indicator.
     */
    private fun setupSlides() = binding.apply {
        vpContent.adapter = SlidePagerAdapter(this@SourceSlideDialog, searchData, slideData)
        rvIndicator.adapter = SlideIndicatorAdapter(position, slideData.size)
        // Jumps to the stored page without a scroll animation.
        vpContent.setCurrentItem(position, false)
        // The indicator is hidden when there are zero slides or one.
        rvIndicator.setVisibleOrGone(slideData.size > 1)
    }

    companion object {
        fun show(
            fm: FragmentManager,
            position: Int,
            searchData: SearchSharedData,
            pageCallbackEnabled: Boolean,
            slideData: List<SlideData>,
            pageChangeListener: ((position: Int) -> Unit)? = null,
            dismissListener: (() -> Unit)?
        ): SourceSlideDialog = SourceSlideDialog().apply {
            // Fields are assigned before show() so they are set when the view is created.
            this.position = position
            this.searchData = searchData
            this.pageCallbackEnabled = pageCallbackEnabled
            this.slideData = slideData
            this.pageChangeListener = pageChangeListener
            this.dismissListener = dismissListener
            show(fm, "SourceSlideDialog")
        }
    }

    fun isShowing() = isShowing

    fun updateData(
        pos: Int,
        pageCallbackEnabled: Boolean,
        slideData: List<SlideData>,
    ) {
        this.position = pos
        this.pageCallbackEnabled = pageCallbackEnabled
        this.slideData = slideData
        // Rebuilding is posted to the main thread through the fragment's lifecycleScope rather
        // than run inline.
        lifecycleScope.launch(Dispatchers.Main) {
            setupSlides()
        }
    }
}
