/*
 * Shows a bottom-sheet dialog whose seek bar picks a speed from SpeedSeekBar.speedValues() and
 * reports each position change to onSpeedChanged, with a short vibration. The caller supplies the
 * starting speed through setSpeed and the callback before the view is created. An optional
 * forceDark argument chooses between dark and light drawables. onViewCreated applies the theme and
 * then posts the sheet sizing. In any orientation other than portrait, that sizing pins the sheet
 * to the top end edge at a quarter of the screen width and keeps it expanded.
 */
package com.dalrarix.main.ui.dialog

import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.dalrarix.common.view.SpeedSeekBar
import com.dalrarix.framework.base.BaseBindingDialog
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.ColorIds
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.databinding.DialogPptSpeedSeekBinding
import com.dalrarix.main.utils.VibrationHelper
import app.resources.ids.ViewIds
import drawable.DrawableBuilder
import res.IconRes
import unnamed.WindowStyler

/**
 * Speed adjustment dialog. In landscape the sheet is shown at the top end edge
 * with a quarter of the screen width.
 */
class SpeedSeekDialog : BaseBindingDialog<DialogPptSpeedSeekBinding>() {
    /**
     * Read only once, in onViewCreated, to place the seek bar, so setSpeed only has an effect when
     * it is called before the view is created.
     */
    private var speed: Float = 1.0f
    private var forceDark: Boolean = true
    var onSpeedChanged: ((Float) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // speed and onSpeedChanged are set by the caller and not kept, so a dialog the system
        // re-creates (rotation, process restore) would show the default speed and report nothing:
        // it closes instead.
        if (onSpeedChanged == null) dismiss()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            WindowStyler.applyStyle(window, requireContext())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Defaults to dark when there are no arguments or no forceDark key.
        forceDark = arguments?.getBoolean("forceDark", true) ?: true

        applyTheme()
        setupSheetWidth()

        val parentBinding = this.requireBinding()

        // Compares floats exactly against the list, so a speed that is not in it, such as 1.3f,
        // leaves the bar at position 4.
        val initialIndex = SpeedSeekBar.speedValues().indexOf(speed)
            .let { if (it == -1) 4 else it }

        // Set before the listener is attached, so the initial position neither vibrates nor calls
        // onSpeedChanged.
        parentBinding.speedSeekbar.setProgress(initialIndex)
        parentBinding.speedSeekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // fromUser is not checked, so every progress change vibrates and reports, and
            // getOrNull skips positions past the end of the list.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                VibrationHelper.vibrateIfEnabled(durationMs = 10L)
                val speedValues = SpeedSeekBar.speedValues()
                speedValues.getOrNull(progress)?.let { selectedSpeed ->
                    onSpeedChanged?.invoke(selectedSpeed)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
    }

    fun applyTheme(): DialogPptSpeedSeekBinding = with(this.requireBinding()) {
        val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

        // Landscape always gets its own background whatever forceDark is; forceDark only chooses
        // between the other two.
        val rootBgRes = if (isLandscape) {
            DrawableIds.drawableIdLoC
        } else if (forceDark) {
            DrawableIds.drawableIdLoV
        } else {
            IconRes.lightBackground
        }

        viewTop.setVisibleOrGone(!isLandscape)
        tvSure.setVisibleOrGone(!isLandscape)
        viewLine.setVisibleOrGone(!isLandscape)

        root.background = ContextCompat.getDrawable(requireContext(), rootBgRes)

        // Nullable binding fields mean these views exist only in some layout variants, and the
        // assignment is skipped when they are absent.
        clIndicator?.vIndicator?.background = if (forceDark) {
            DrawableBuilder.createRoundDrawable(Color.parseColor("#3d3e47"), 10.dp())
        } else {
            ResourceUtils2.getDrawable(IconRes.lightIndicator)
        }

        clSpeedContainer?.background = if (forceDark) {
            ResourceUtils2.getDrawable(DrawableIds.drawableIdLoP)
        } else {
            DrawableBuilder.createRoundDrawable(
                ResourceUtils2.getColor(ColorIds.colorIdUpM),
                10.dp()
            )
        }


        speedSeekbar.setForceDark(forceDark)
        this
    }

    /**
     * Unlike the landscape check in applyTheme, this makes every orientation other than portrait,
     * including undefined, take the side-sheet sizing.
     */
    private fun isPortrait(): Boolean {
        return resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    private fun setupSheetWidth() {
        // Posted to the decor view so the sizing runs on a later pass of the message queue, after
        // onViewCreated has returned.
        dialog?.window?.decorView?.post {
            applySheetWidth()
        }
    }

    private fun applySheetWidth() {
        val bottomSheet = dialog?.findViewById<FrameLayout>(ViewIds.bottomSheet)
            ?: return
        val screenWidth = requireContext().getResources().displayMetrics.widthPixels
        val behavior = BottomSheetBehavior.from(bottomSheet)

        val layoutParams = bottomSheet.layoutParams as CoordinatorLayout.LayoutParams

        if (!isPortrait()) {
            // Example: a screen 2400 px wide gives a sheet 600 px wide that spans the full height.
            layoutParams.width = (screenWidth * 0.25).toInt()
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.gravity = Gravity.TOP or Gravity.END
            // With no peek height and hiding turned off, the sheet cannot collapse or be swiped
            // away in this layout.
            behavior.setFitToContents(false)
            behavior.setPeekHeight(0)
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
            behavior.setHideable(false)

            bottomSheet.layoutParams = layoutParams
            // Expands the sheet again after the new layout params are set, posting the call so it
            // runs after that layout change is queued.
            bottomSheet.post {
                expandSheet(behavior)
            }
        }
    }

    private fun expandSheet(behavior: BottomSheetBehavior<*>) {
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
    }

    /**
     * Only stores the value.
     */
    fun setSpeed(speed: Float) {
        this.speed = speed
    }
}
