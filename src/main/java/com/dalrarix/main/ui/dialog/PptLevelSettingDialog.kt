/*
 * A level picker sheet fills up to three radio buttons from the shared view model's
 * `pptSettingData.userLevel` list and pre-checks the one whose value equals `chapterSetting.level`
 * as a string. Tapping a button passes the option at the same index to `onOptionSelect` and
 * dismisses the dialog. Cancelling passes null instead. In landscape the bottom sheet is reshaped
 * into a fixed, fully expanded panel on the right half of the screen.
 */
package com.dalrarix.main.ui.dialog

import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.base.BaseBindingDialog
import com.dalrarix.framework.ext.setOnSelectedClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.databinding.DialogPptLevelSettingBinding
import com.dalrarix.network.model.Option
import com.dalrarix.network.params.ChapterSetting
import app.resources.ids.ViewIds
import unnamed.WindowStyler

class PptLevelSettingDialog : BaseBindingDialog<DialogPptLevelSettingBinding>() {
    /**
     * Resolved lazily, on first use in `onViewCreated`; the three click handlers read the same
     * `userLevel` list again, so the callback gets whatever the list holds at tap time.
     */
    private val viewModel by lazy { ViewModelLocator.getViewModel(AppViewModel::class.java) }

    var title: String = ""
    /**
     * Only its `level` is used: it is converted with `toString()` and compared with each option's
     * `value` to pick the pre-checked button.
     */
    var chapterSetting: ChapterSetting? = null
    /**
     * Receives the tapped option, or null when the dialog is cancelled.
     */
    var onOptionSelect: ((Option?) -> Unit)? = null

    /**
     * The `var` above already generates a JVM `setChapterSetting` method, so this function needs a
     * different JVM name to compile.
     */
    @JvmName("useChapterSetting")
    fun setChapterSetting(setting: ChapterSetting?) {
        chapterSetting = setting
    }

    @JvmName("listenOptionSelect")
    fun setOnOptionSelect(listener: (Option?) -> Unit) {
        onOptionSelect = listener
    }

    /**
     * Any orientation other than portrait, including undefined, counts as not portrait in
     * `configureBottomSheet`.
     */
    val isPortrait get() = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

    override fun onStart() {
        super.onStart()
        // The dialog window exists by `onStart`, so window styling is applied here rather than at
        // view creation.
        dialog?.window?.let { window ->
            WindowStyler.applyStyle(window, requireContext())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        applyOrientationStyle()
        postBottomSheetSetup()
        super.onViewCreated(view, savedInstanceState)

        binding.run {
            // Options map to buttons by index: 0, 1 and 2 fill `rbLevel1` to `rbLevel3`, and any
            // option past index 2 is ignored. With fewer than three options, the remaining buttons
            // keep their layout text.
            viewModel.pptSettingData?.userLevel?.forEachIndexed { index, option ->
                val view = when (index) {
                    0 -> rbLevel1
                    1 -> rbLevel2
                    2 -> rbLevel3
                    else -> null
                }
                view?.text = option.label
                // For example, a level of 2 checks the button whose option value is "2"; a null
                // setting leaves every button unchecked.
                view?.isChecked = option.value == chapterSetting?.level?.toString()
            }

            rbLevel1.setOnSelectedClick {
                // If no option exists at this index, the callback is skipped but the dialog still
                // dismisses.
                viewModel.pptSettingData?.userLevel?.getOrNull(0)?.let {
                    onOptionSelect?.invoke(it)
                }
                dismiss()
            }
            rbLevel2.setOnSelectedClick {
                viewModel.pptSettingData?.userLevel?.getOrNull(1)?.let {
                    onOptionSelect?.invoke(it)
                }
                dismiss()
            }
            rbLevel3.setOnSelectedClick {
                viewModel.pptSettingData?.userLevel?.getOrNull(2)?.let {
                    onOptionSelect?.invoke(it)
                }
                dismiss()
            }
        }
    }

    fun applyOrientationStyle() {
        val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        val drawableRes = if (isLandscape) DrawableIds.landscapeBackground else DrawableIds.portraitBackground
        // The top view is shown only in landscape-free layouts, meaning it is gone when the
        // orientation is landscape and visible otherwise.
        binding.viewTop.setVisibleOrGone(!isLandscape)
        binding.root.background = ContextCompat.getDrawable(requireContext(), drawableRes)
    }

    fun postBottomSheetSetup() {
        // Posting to the decor view defers setup until the window has laid out, so the bottom
        // sheet view can be found.
        dialog?.window?.decorView?.post {
            configureBottomSheet()
        }
    }

    private fun configureBottomSheet() {
        // If the sheet container is missing, setup is skipped and the default bottom-sheet layout
        // stays.
        val bottomSheet = dialog?.findViewById<FrameLayout>(ViewIds.bottomSheet) ?: return
        val displayWidth = resources.displayMetrics.widthPixels
        val behavior = BottomSheetBehavior.from(bottomSheet)
        val params = bottomSheet.layoutParams as CoordinatorLayout.LayoutParams

        // 横屏时以右侧半屏面板展示
        if (!isPortrait) {
            // For example, a 2400 px wide display gives a 1200 px panel.
            params.width = (displayWidth * 0.5).toInt()
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            params.gravity = Gravity.TOP or Gravity.END
            behavior.apply {
                isHideable = false
                peekHeight = 0
                state = BottomSheetBehavior.STATE_EXPANDED
                isDraggable = false
            }
            bottomSheet.layoutParams = params
            // The state is set again after the new layout params take effect, so the sheet ends up
            // expanded at its new size.
            bottomSheet.post {
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // A null argument tells the listener the user backed out without choosing.
        onOptionSelect?.invoke(null)
    }
}
