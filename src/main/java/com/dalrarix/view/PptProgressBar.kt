/*
 * A page slider whose thumb (tvProgress) shows current/total and slides along a track, with
 * backward and forward buttons that step one page. Drags, button clicks and outside calls all end
 * in selectPage. It stores the page, refreshes the label, may report the page to onPageChange, and
 * animates the thumb's start margin. Pages are spaced evenly over the track width minus the thumb
 * width.
 */
package com.dalrarix.view

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.marginStart
import androidx.core.view.updateLayoutParams
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.main.databinding.ViewPptProgressBarBinding
import kotlin.math.roundToInt

class PptProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: ViewPptProgressBarBinding = ViewPptProgressBarBinding.inflate(LayoutInflater.from(context),this,true)
    private var currentPage = 0
    /**
     * Setting this does not refresh the label; call updateLabel or selectPage afterwards.
     */
    var pageCount = 0
    /**
     * Finger x within the thumb at touch-down. It is subtracted on each move so the thumb keeps
     * the point where it was grabbed.
     */
    private var dragStartX = 0f
    var onPageChange: ((Int) -> Unit)? = null
    private var animator: ValueAnimator? = null

    init {
       bindViews()
    }

    private fun handleTouch(view: View, event: MotionEvent): Boolean {
        val maxX = (binding.root.width - view.width).toFloat()
        when (event.action) {
            MotionEvent.ACTION_DOWN -> dragStartX = event.x
            MotionEvent.ACTION_MOVE -> {
                // With one page or none there is no page to move to, and pageCount - 1 below would
                // be zero.
                if (pageCount <= 1) return true
                val margin = view.marginStart
                // Example: a 500 px track and a 100 px thumb give maxX 400; with 5 pages each page
                // is 100 px, so a left edge at 260 rounds 2.6 to page 3.
                val targetPage = (margin + event.x - dragStartX)
                    .coerceIn(0f, maxX).div(maxX / (pageCount - 1)).roundToInt()
                if (currentPage != targetPage) selectPage(targetPage)
            }
        }
        return true
    }

    fun selectPage(position: Int, animated: Boolean = true) = binding.apply {
        currentPage = position
        updateLabel()
        if(animated) {
            // With animated false the listener is not called, but the thumb still animates.
            onPageChange?.invoke(currentPage)
        }
        tvProgress.post { animateIndicator() }
    }

    private fun ViewPptProgressBarBinding.animateIndicator() {
        val availableWidth = root.width - tvProgress.width
        val segmentWidth = availableWidth / (pageCount - 1).toFloat()

        // Cancelling first stops two animators from writing the margin; the new one starts from
        // the thumb's current margin.
        animator?.cancel()
        animator = ValueAnimator.ofInt(
            tvProgress.marginStart,
            (currentPage * segmentWidth).toInt().coerceIn(0, availableWidth)
        ).apply {
            duration = 150
            addUpdateListener { updateThumbMargin(it) }
            start()
        }
    }

    private fun ViewPptProgressBarBinding.updateThumbMargin(animation: ValueAnimator) {
        tvProgress.updateLayoutParams<ConstraintLayout.LayoutParams> {
            marginStart = animation.animatedValue as Int
        }
    }

    fun updateLabel() {
        binding.tvProgress.text = "${currentPage + 1}/$pageCount"
    }

    @SuppressLint("ClickableViewAccessibility")
    fun bindViews() = binding.apply {

        vTrack.background = GradientDrawable().apply {
            setCornerRadius(24.dp.toFloat())
            setColor(Color.parseColor("#33D9D9D9"))
        }

        vTrackActive.background = GradientDrawable().apply {
            setCornerRadius(24.dp.toFloat())
            setColor(Color.parseColor("#959595"))
        }
        tvProgress.setOnTouchListener { view, event -> handleTouch(view, event) }

        llBackward.apply {
            setOnThrottledClick {
                // Both buttons ignore clicks at either end, so they only pass in-range pages to
                // selectPage.
                if (pageCount <= 1 || currentPage <= 0) return@setOnThrottledClick
                selectPage(currentPage - 1)
            }
        }

        llForward.apply {
            setOnThrottledClick {
                if (pageCount <= 1 || currentPage >= pageCount - 1) return@setOnThrottledClick
                selectPage(currentPage + 1)
            }
        }
        updateLabel()
    }
}
