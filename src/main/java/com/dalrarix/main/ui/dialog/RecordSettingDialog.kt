/*
 * Lets the user pick one of three recording sources (0, 1 or 2) in a bottom sheet and reports the
 * pick through onSelect only when Save is pressed and the pick differs from
 * AppPreferences.recordMic. selectedMode is loaded from that preference when setupViews runs. The
 * three option rows change it, and updateSelectionUi redraws the rows each time by mapping the
 * mode to one row's views and handing them to highlightSelected. The dialog never writes the
 * preference itself, so storing the new value is left to onSelect. Cancel and the back key close
 * the sheet and drop the choice.
 */
package com.dalrarix.main.ui.dialog

import toast.ToastUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.clickNoRepeat
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.setVisibleOrInvisible
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.databinding.DialogRecordSettingBinding
import com.dalrarix.main.ui.activity.CommonWebViewActivity
import drawable.DrawableBuilder
import res.R
import theme.ThemeManager

class RecordSettingDialog(
    activity: FragmentActivity,
    private var onSelect: ((Int) -> Unit)?
) : BaseDialogBuilder.Builder<RecordSettingDialog>(activity) {
    private val binding = DialogRecordSettingBinding.inflate(LayoutInflater.from(context))

    // 0 = microphone, 1 = system audio, 2 = both
    private var selectedMode = 0

    init {
        setupViews()
    }

    fun showDialog() = show()

    private fun setupViews() {
        setContentView(binding.root)
        setWidth(ThemeManager.screenWidth())
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT)
        setWindowAnimations(BaseDialog.AnimStyle.defaultAnimation())
        setGravity(Gravity.BOTTOM)
        setCancelable(true)

        // The back key is consumed and closes the dialog, because returning true stops default
        // handling. Every other key returns false and passes through.
        setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss()
                true
            } else {
                false
            }
        }
        // Starting from the stored mode makes the highlighted row match the current setting. A
        // stored value outside 0 and 1, such as 5, highlights the "both" row through the else
        // branch. Saving without a tap then compares 5 with 5 and calls nothing.
        selectedMode = AppPreferences.recordMic
        updateSelectionUi()
        // Both copy views put the same address on the clipboard and show the same toast.
        binding.viewCopy.clickNoRepeat {
            ResourceUtils2.copyToClipboard(activity, "https://company.example/voice")
            ToastUtils.showToast("已成功复制到剪贴板")
        }
        binding.viewCopy2.clickNoRepeat {
            ResourceUtils2.copyToClipboard(activity, "https://company.example/voice")
            ToastUtils.showToast("已成功复制到剪贴板")
        }
        // A row tap only changes selectedMode and redraws the rows. Nothing is stored or reported
        // until Save.
        binding.clMic.clickNoRepeat {
            selectedMode = 0
            updateSelectionUi()
        }
        binding.clSystem.clickNoRepeat {
            selectedMode = 1
            updateSelectionUi()
        }
        binding.clAll.clickNoRepeat {
            selectedMode = 2
            updateSelectionUi()
        }

        // Opens the tutorial page in the in-app web view screen with sharing turned off.
        binding.tvLearn.clickNoRepeat {
            CommonWebViewActivity.startActivity2(
                activity,
                "https://docs.example/recording-tutorial",
                "有关「APP 应用」范围",
                showShare = false
            )
        }

        binding.tvCancel.apply {
            // Left button: rounded on the left side with a thin outline
            background = DrawableBuilder.createDrawable(
                solidColor = 0,
                topLeftRadius = 10.dp,
                bottomLeftRadius = 10.dp,
                strokeWidth = 1.dp,
                strokeColor = ResourceUtils2.getColor(R.color.gray_line)
            )
            // Cancel dismisses without calling onSelect, so any row change made in this session is
            // lost.
            clickNoRepeat {
                dismiss()
            }
        }
        binding.tvSave.apply {
            // Right button: filled and rounded on the right side
            background = DrawableBuilder.createDrawable(
                solidColor = ResourceUtils2.getColor(R.color.main_color),
                topRightRadius = 10.dp,
                bottomRightRadius = 10.dp
            )
            clickNoRepeat {
                // The comparison is against the stored preference, not the last tap. For example,
                // with 0 stored, picking 1 and then 0 leaves them equal, so no callback fires.
                if (AppPreferences.recordMic != selectedMode) {
                    onSelect?.invoke(selectedMode)
                }
                dismiss()
            }
        }
    }

    /**
     * Maps the mode to one row's title, description and check view. 0 maps to the microphone row,
     * 1 to the system row, and any other value to the "both" row.
     */
    private fun updateSelectionUi() {
        when (selectedMode) {
            0 -> highlightSelected(
                binding.tvMic,
                binding.tvMicContent,
                binding.tvMicCheck
            )

            1 -> highlightSelected(
                binding.tvSystem,
                binding.tvSystemContent,
                binding.tvSystemCheck
            )

            else -> highlightSelected(
                binding.tvAll,
                binding.tvAllContent,
                binding.tvAllCheck
            )
        }
    }

    /**
     * Colours every title and description, using the highlight colours only for the views that are
     * the same objects as the ones passed in. Only the matching check stays visible; the others
     * become invisible but keep their space. clTips shows only when the system row is picked and
     * clTips2 only when the "both" row is picked, so picking the microphone row hides both panels.
     */
    fun highlightSelected(
        selectedTitle: TextView,
        selectedContent: TextView,
        selectedCheck: View
    ) {
        listOf(binding.tvAll, binding.tvSystem, binding.tvMic).forEach {
            it.setTextColor(
                ResourceUtils2.getColor(if (it == selectedTitle) R.color.main_color else R.color.black80_0)
            )
        }
        listOf(binding.tvAllContent, binding.tvSystemContent, binding.tvMicContent).forEach {
            it.setTextColor(
                ResourceUtils2.getColor(if (it == selectedContent) R.color.black40 else R.color.text_gray2)
            )
        }
        listOf(binding.tvAllCheck, binding.tvSystemCheck, binding.tvMicCheck).forEach {
            it.setVisibleOrInvisible(it == selectedCheck)
            binding.clTips.setVisibleOrGone(binding.tvSystemCheck==selectedCheck)
            binding.clTips2.setVisibleOrGone(binding.tvAllCheck==selectedCheck)
        }

    }
}
